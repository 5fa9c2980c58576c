/*
 * Holds a fixed catalogue of twenty-five injury outcomes. Each outcome is a ConsequenceData built
 * from a title, a description and an RP-effects text that may contain the [Nom] placeholder, plus
 * a list of game status effects, one representative roll value and one of seven category labels.
 * The constants are created once when the class loads, using the eff and effects helpers and the
 * tick-duration constants declared before them. getAllPresets rebuilds a list of the shared
 * constants in severity order on every call, getByCategory filters that list by exact label, and
 * getAllCategories returns the labels in the same order. withPlayerName turns a shared template
 * into a per-player copy with the name filled in, and leaves the constant untouched.
 */
package fr.belretix.eryndorrpconsequences.consequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalogue des conséquences pré-remplies.
 *
 * Classement par niveau de gravité :
 *   🔴 Polytraumatismes Extrêmes   → Rolls   01–05  (POTIONS PERMANENTES)
 *   🟠 Blessures Gravissimes        → Rolls   06–15
 *   🟡 Polytraumatismes Lourds      → Rolls   16–35
 *   🟢 Traumatismes Modérés         → Rolls   36–60
 *   🔵 Contusions & Plaies         → Rolls   61–80
 *   🧬 Réactions Charon X           → Rolls   81–95
 *   ✨ Survie Miraculeuse           → Rolls   96–100
 *
 * Nom du joueur injecté via [Nom] remplacé à l'assignation.
 */
public class ConsequencePreset {

    // ========================================================================
    // CONSTANTES DE LABEL DE CATÉGORIE
    // ========================================================================

    public static final String CAT_CRITICAL  = "🔴 Polytraumatismes Extrêmes";
    /**
     * Labels are matched with String.equals in getByCategory, so the emoji prefix, spacing and
     * accents are all part of the key; a label written without its emoji matches no preset.
     */
    public static final String CAT_SEVERE    = "🟠 Blessures Gravissimes";
    public static final String CAT_HEAVY     = "🟡 Polytraumatismes Lourds";
    public static final String CAT_MODERATE  = "🟢 Traumatismes Modérés";
    public static final String CAT_LIGHT     = "🔵 Contusions & Plaies";
    public static final String CAT_CHARON_X  = "🧬 Réactions Charon X";
    /**
     * This one label covers two presets, ROLL_96_99 and ROLL_100, which together span rolls 96 to
     * 100.
     */
    public static final String CAT_MIRACULOUS= "✨ Survie Miraculeuse";

    // ========================================================================
    // DURÉES UTILES (en ticks Minecraft)
    // ========================================================================

    private static final int PERM        = Integer.MAX_VALUE; // Effet permanent
    /**
     * At Minecraft's 20 ticks per second, 3000 ticks per RP hour is 150 real seconds, so 504000
     * ticks last 25200 seconds; each RP day is one real hour, and this constant is seven real
     * hours.
     */
    private static final int DAYS_7_RP   = 504000;            // 7 jours RP  (7 × 24h × 3000 ticks/h)
    /**
     * 5 × 72000 = 360000, five real hours.
     */
    private static final int DAYS_5_RP   = 360000;            // 5 jours RP
    private static final int DAYS_4_RP   = 288000;            // 4 jours RP
    private static final int DAYS_3_RP   = 216000;            // 3 jours RP
    private static final int DAYS_2_RP   = 144000;            // 2 jours RP
    /**
     * Same value as DAYS_2_RP (2 × 72000); both names are used by presets, so editing one leaves
     * the presets that use the other unchanged.
     */
    private static final int H48         = 144000;            // 48h RP
    /**
     * 24 × 3000 = 72000 ticks, one RP day, which is one real hour.
     */
    private static final int H24         =  72000;            // 24h RP
    /**
     * 12 × 3000 = 36000 ticks, thirty real minutes.
     */
    private static final int H12         =  36000;            // 12h RP

    /**
     * Passes its arguments straight to the ConsequenceEffect constructor in the order id,
     * amplifier, duration, flag. The amplifiers are zero-based, as the niveau 2 note on ROLL_100's
     * amplifier 1 shows. Duration and flag are set independently here: ROLL_02 passes true with a
     * seven-day duration, and the light outcomes pass false.
     */
    private static ConsequenceEffect eff(String id, int amp, int dur, boolean perm) {
        return new ConsequenceEffect(id, amp, dur, perm);
    }

    /**
     * Copies the varargs into a new ArrayList, so each preset gets its own growable list and not a
     * fixed-size array view; a call with no arguments gives an empty list.
     */
    private static List<ConsequenceEffect> effects(ConsequenceEffect... arr) {
        List<ConsequenceEffect> list = new ArrayList<>();
        // Keeps the argument order, so effects stay listed as they were written in each preset.
        for (ConsequenceEffect e : arr) list.add(e);
        return list;
    }

    // ========================================================================
    // 🔴 POLYTRAUMATISMES EXTRÊMES — Rolls 01–05 (POTIONS PERMANENTES)
    // ========================================================================

    public static final ConsequenceData ROLL_01 = new ConsequenceData(
        "Amputation Traumatique & Hémorragie Massive",
        "[Nom] a la jambe gauche totalement arrachée au-dessus du genou avec écrasement fémoral." +
        " Présente de multiples plaies ouvertes de 4 à 8 cm au niveau du torse." +
        " Il/Elle est en état d'anémie aiguë suite à une hémorragie massive.",
        "Amputation majeure. Garrot obligatoire sous peine de mort RP sous 10 min." +
        " Nécessite une prothèse ou des béquilles. Baisse permanente de la vitesse.",
        effects(
            eff("minecraft:slowness",    4, PERM, true),
            eff("minecraft:weakness",    3, PERM, true),
            eff("minecraft:mining_fatigue", 2, PERM, true)
        ),
        1, CAT_CRITICAL
    );

    /**
     * Every effect here lasts DAYS_7_RP rather than PERM, although the flag is true; blindness
     * uses amplifier 0, the lowest level.
     */
    public static final ConsequenceData ROLL_02 = new ConsequenceData(
        "Éviscération & Cécité Partielle",
        "[Nom] souffre d'une éviscération partielle consécutive à une entaille abdominale de 12 cm," +
        " couplée à une section des muscles du bras droit." +
        " Anémie sévère et perte du globe oculaire droit par perforation.",
        "Cécité partielle droit (-20% visée/esquive) + bras droit inutilisable pendant 7 jours RP." +
        " Chirurgie abdominale urgente requise.",
        effects(
            eff("minecraft:blindness",       0, DAYS_7_RP, true),
            eff("minecraft:weakness",        3, DAYS_7_RP, true),
            eff("minecraft:slowness",        2, DAYS_7_RP, true)
        ),
        2, CAT_CRITICAL
    );

    public static final ConsequenceData ROLL_03 = new ConsequenceData(
        "Écrasement Thoracique & Aphonie Permanente",
        "[Nom] a subi un écrasement lourd de la cage thoracique avec 4 côtes fracturées enfoncées" +
        " dans le poumon droit, ainsi que la section complète des cordes vocales par un éclat traumatique." +
        " Présente un choc hémorragique sévère.",
        "Muet / Aphonie permanente. Le personnage ne peut plus parler (sifflements/chuchotements éraillés)." +
        " Détresse respiratoire aiguë.",
        effects(
            eff("minecraft:mining_fatigue", 3, PERM, true),
            eff("minecraft:slowness",       3, PERM, true),
            eff("minecraft:weakness",       2, PERM, true)
        ),
        3, CAT_CRITICAL
    );

    /**
     * Four effects; the jump_boost entry carries amplifier -1, below the zero-based level I, and
     * eff stores it exactly as given.
     */
    public static final ConsequenceData ROLL_04 = new ConsequenceData(
        "Fracture Vertébrale & Paralysie Partielle",
        "[Nom] présente une fracture ouverte fracassante de la colonne vertébrale au niveau lombaire," +
        " accompagnée de multiples plaies ouvertes profondes de 3 à 6 cm sur la jambe droite et le dos." +
        " Teint livide, anémie critique.",
        "Paralysie partielle des membres inférieurs. Nécessite un équipement d'assistance mécanique" +
        " du Bloc ou des soins expérimentaux lourds.",
        effects(
            eff("minecraft:slowness",       4, PERM, true),
            eff("minecraft:jump_boost",    -1, PERM, true),
            eff("minecraft:weakness",       2, PERM, true),
            eff("minecraft:mining_fatigue", 1, PERM, true)
        ),
        4, CAT_CRITICAL
    );

    /**
     * Durations are mixed within one preset: three effects use PERM while slowness uses DAYS_7_RP
     * and so runs out after 504000 ticks.
     */
    public static final ConsequenceData ROLL_05 = new ConsequenceData(
        "Traumatisme Crânien Sévère & Amnésie",
        "[Nom] a subi un traumatisme crânien sévère avec enfoncement de la boîte crânienne," +
        " associé au sectionnement net de la main gauche et à une hémorragie interne abdominale majeure.",
        "Amnésie traumatique majeure (oubli des derniers mois/années) + perte de la main gauche." +
        " Soins intensifs immédiats.",
        effects(
            eff("minecraft:nausea",         1, PERM,      true),
            eff("minecraft:weakness",       3, PERM,      true),
            eff("minecraft:slowness",       2, DAYS_7_RP, true),
            eff("minecraft:mining_fatigue", 2, PERM,      true)
        ),
        5, CAT_CRITICAL
    );

    // ========================================================================
    // 🟠 BLESSURES GRAVISSIMES — Rolls 06–15
    // ========================================================================

    public static final ConsequenceData ROLL_06_08 = new ConsequenceData(
        "Section Musculaire & Fractures Costales",
        "[Nom] a les muscles du bras droit sectionnés. Diverses fractures sont présentes au niveau de ses côtes." +
        " On aperçoit des plaies ouvertes au niveau du torse et de la jambe droite d'environ 3 à 5 cm.",
        "Bras droit hors d'état (incapable d'étreindre ou de porter une arme lourde) + respiration" +
        " extrêmement douloureuse pendant 5 jours RP.",
        effects(
            eff("minecraft:weakness",       2, DAYS_5_RP, true),
            eff("minecraft:mining_fatigue", 1, DAYS_5_RP, true),
            eff("minecraft:slowness",       1, DAYS_5_RP, true)
        ),
        7, CAT_SEVERE
    );

    /**
     * Constant names give a roll range, while the roll argument is one value inside it, the middle
     * of the range: ROLL_06_08 stores 7 and this one stores 10 for 9 to 11.
     */
    public static final ConsequenceData ROLL_09_11 = new ConsequenceData(
        "Lésion Pulmonaire & Pied Broyé",
        "[Nom] possède de multiples plaies ouvertes de quelques centimètres au niveau de son torse." +
        " Il/Elle semble être en anémie sévère suite à une perforation pulmonaire (hémothorax)" +
        " et a le pied droit totalement broyé.",
        "Lésion pulmonaire & boiterie sévère. Crache du sang au moindre effort, impossibilité de courir." +
        " Soins d'extraction et de suture obligatoires.",
        effects(
            eff("minecraft:slowness",       3, PERM,      true),
            eff("minecraft:mining_fatigue", 1, DAYS_5_RP, true)
        ),
        10, CAT_SEVERE
    );

    /**
     * For two-value ranges the lower bound is stored: this preset stores 12 for 12 to 13, and
     * ROLL_14_15 stores 14.
     */
    public static final ConsequenceData ROLL_12_13 = new ConsequenceData(
        "Défigurement Facial & Fracture du Cubitus",
        "[Nom] présente un défigurement facial lourd par lacération profonde (plaie de 10 cm de la joue au cou)," +
        " combiné à une fracture ouverte du cubitus droit et une perte sanguine importante.",
        "Cicatrice faciale monstrueuse + bras droit immobilisé sous attelle lourde pendant 4 jours RP.",
        effects(
            eff("minecraft:weakness",       2, DAYS_4_RP, true),
            eff("minecraft:mining_fatigue", 1, DAYS_4_RP, true)
        ),
        12, CAT_SEVERE
    );

    /**
     * Both effects use DAYS_5_RP, the upper end of the three to five days the text gives.
     */
    public static final ConsequenceData ROLL_14_15 = new ConsequenceData(
        "Fracture Ouverte du Fémur",
        "[Nom] a le fémur gauche cassé en fracture ouverte déplacée (l'os traverse la chair)." +
        " On note également 3 plaies pénétrantes d'environ 4 cm sur le flanc droit et des signes évidents d'anémie.",
        "Immobilisation stricte (3 à 5 jours RP). Risque d'infection mortelle si les plaies" +
        " et l'os ne sont pas stérilisés immédiatement.",
        effects(
            eff("minecraft:slowness",       3, DAYS_5_RP, true),
            eff("minecraft:weakness",       1, DAYS_5_RP, true)
        ),
        14, CAT_SEVERE
    );

    // ========================================================================
    // 🟡 POLYTRAUMATISMES LOURDS — Rolls 16–35
    // ========================================================================

    public static final ConsequenceData ROLL_16_20 = new ConsequenceData(
        "Entaille Abdominale Béante & Fracture de l'Avant-bras",
        "[Nom] possède une entaille béante au niveau de l'abdomen de 7 cm avec saignement continu," +
        " accompagnée d'une fracture simple de l'avant-bras gauche et de multiples contusions thoraciques.",
        "Hémorragie active. Suture étanche et cautérisation sous 24h obligatoires. Baisse de la force physique.",
        effects(
            eff("minecraft:weakness",       1, DAYS_3_RP, true),
            eff("minecraft:mining_fatigue", 1, DAYS_3_RP, true)
        ),
        18, CAT_HEAVY
    );

    /**
     * Blindness uses H24 while the other three use H48, so it ends after 72000 ticks, halfway
     * through the rest.
     */
    public static final ConsequenceData ROLL_21_25 = new ConsequenceData(
        "Concussion Sévère & Luxation de l'Épaule",
        "[Nom] souffre d'une concussion cérébrale sévère avec perte de connaissance prolongée," +
        " associée à deux plaies ouvertes de 3 cm sur la cuisse gauche et une luxation nette de l'épaule droite.",
        "Épaule déboîtée (à remettre en place sous douleur intense) + vertiges, pertes d'équilibre" +
        " et photophobie pendant 48h.",
        effects(
            eff("minecraft:nausea",         1, H48, true),
            eff("minecraft:blindness",      0, H24, true),
            eff("minecraft:weakness",       1, H48, true),
            eff("minecraft:slowness",       1, H48, true)
        ),
        23, CAT_HEAVY
    );

    /**
     * The negative jump_boost amplifier appears again here, this time timed to DAYS_3_RP like the
     * other two effects.
     */
    public static final ConsequenceData ROLL_26_30 = new ConsequenceData(
        "Tendons d'Achille Déchirés",
        "[Nom] a les tendons d'Achille partiellement fissurés ou déchirés." +
        " Présence de lacérations superficielles mais nombreuses sur le torse (2 à 4 cm)" +
        " et signes d'anémie modérée.",
        "Déplacement réduit à la marche lente. Incapacité de sauter, courir ou porter" +
        " une charge lourde pendant 3 jours RP.",
        effects(
            eff("minecraft:slowness",      2, DAYS_3_RP, true),
            eff("minecraft:jump_boost",   -1, DAYS_3_RP, true),
            eff("minecraft:weakness",      1, DAYS_3_RP, true)
        ),
        28, CAT_HEAVY
    );

    /**
     * Roll 33 is the middle of 31 to 35; all three effects share H48.
     */
    public static final ConsequenceData ROLL_31_35 = new ConsequenceData(
        "Côtes Fêlées & Hémorragie Interne Modérée",
        "[Nom] présente deux côtes fêlées, une hémorragie interne modérée au niveau de la cavité abdominale" +
        " et une plaie ouverte béante de 5 cm sur la jambe droite.",
        "Risque d'évanouissement au moindre effort. Nécessite un repos alité strict de 48h au Bloc.",
        effects(
            eff("minecraft:mining_fatigue", 1, H48, true),
            eff("minecraft:weakness",       1, H48, true),
            eff("minecraft:slowness",       1, H48, true)
        ),
        33, CAT_HEAVY
    );

    // ========================================================================
    // 🟢 TRAUMATISMES MODÉRÉS — Rolls 36–60
    // ========================================================================

    public static final ConsequenceData ROLL_36_42 = new ConsequenceData(
        "Fracture du Péroné & Hématomes Dorsaux",
        "[Nom] présente une fracture simple du péroné droit, accompagnée d'une série d'écorchures" +
        " ouvertes de 2 à 3 cm le long du bras gauche et de multiples hématomes dorsaux.",
        "Port d'une attelle/plâtre (48h RP). Légère baisse de mobilité.",
        effects(
            eff("minecraft:slowness",       1, H48, true),
            eff("minecraft:mining_fatigue", 0, H48, true)
        ),
        39, CAT_MODERATE
    );

    /**
     * A single effect at amplifier 0. Roll 45 is the lower of the two middle values of the
     * six-value range 43 to 48.
     */
    public static final ConsequenceData ROLL_43_48 = new ConsequenceData(
        "Mâchoire Fêlée & Perte de Dents",
        "[Nom] a la mâchoire fêlée suite à un choc violent, accompagnant la perte de deux dents" +
        " et des coupures superficielles de 2 cm sur le visage et le cou.",
        "Difficulté d'élocution + alimentation exclusivement liquide pendant 2 jours RP.",
        effects(
            eff("minecraft:mining_fatigue", 0, DAYS_2_RP, true)
        ),
        45, CAT_MODERATE
    );

    /**
     * Roll 51 is the lower middle of 49 to 54, following the same rule as ROLL_43_48.
     */
    public static final ConsequenceData ROLL_49_54 = new ConsequenceData(
        "Entorse Grave & Dislocation de l'Épaule",
        "[Nom] souffre d'une entorse grave de la cheville droite ainsi que d'une dislocation de l'épaule gauche." +
        " Quelques plaies légères de 1 à 2 cm sont visibles sur les mains.",
        "Soins manuels douloureux. L'épaule doit être remise en place. Déplacement difficile.",
        effects(
            eff("minecraft:slowness",  1, DAYS_2_RP, true),
            eff("minecraft:weakness",  1, DAYS_2_RP, true)
        ),
        51, CAT_MODERATE
    );

    /**
     * DAYS_2_RP is used here, although H48 carries the same 144000 ticks.
     */
    public static final ConsequenceData ROLL_55_60 = new ConsequenceData(
        "Brûlures du 2nd Degré",
        "[Nom] présente de multiples brûlures superficielles du 2nd degré sur le buste et les bras," +
        " couplées à des lacérations légères de 2 cm sur les cuisses.",
        "Infection légère possible. Nécessite l'application de baumes antiseptiques et pansements sous 24h.",
        effects(
            eff("minecraft:weakness", 0, DAYS_2_RP, true)
        ),
        57, CAT_MODERATE
    );

    // ========================================================================
    // 🔵 CONTUSIONS & PLAIES — Rolls 61–80
    // ========================================================================

    public static final ConsequenceData ROLL_61_67 = new ConsequenceData(
        "Hématomes Thoraciques",
        "[Nom] présente de larges hématomes sombres sur tout le thorax et le dos," +
        " accompagnés d'une coupure superficielle de 2 cm à l'avant-bras.",
        "Inconfort musculaire. Baisse temporaire de la vitesse de réaction pendant 24h RP.",
        effects(
            eff("minecraft:slowness",       0, H24, false),
            eff("minecraft:mining_fatigue", 0, H24, false)
        ),
        64, CAT_LIGHT
    );

    /**
     * The light outcomes pass false as the flag, unlike every preset in the heavier categories
     * above.
     */
    public static final ConsequenceData ROLL_68_74 = new ConsequenceData(
        "Égratignures & Plaie du Cuir Chevelu",
        "[Nom] souffre d'égratignures multiples sur les membres et d'une plaie nette mais peu profonde de 3 cm" +
        " au niveau du cuir chevelu.",
        "Simple pansement requis. Laisse une petite cicatrice esthétique.",
        effects(
            eff("minecraft:mining_fatigue", 0, H12, false)
        ),
        71, CAT_LIGHT
    );

    /**
     * Nausea and weakness both last H12, 36000 ticks, at the lowest amplifier.
     */
    public static final ConsequenceData ROLL_75_80 = new ConsequenceData(
        "Choc Psychologique & Séquelle Nerveuse",
        "[Nom] ne présente aucune fracture majeure mais montre un état de choc psychologique" +
        " (sifflotement auriculaire, tremblements sévères des mains et pâleur).",
        "Séquelle nerveuse temporaire. Malus temporaire de précision lors des tirs ou maniement" +
        " d'armes (12h RP).",
        effects(
            eff("minecraft:nausea",   0, H12, false),
            eff("minecraft:weakness", 0, H12, false)
        ),
        77, CAT_LIGHT
    );

    // ========================================================================
    // 🧬 RÉACTIONS CHARON X — Rolls 81–95
    // ========================================================================

    public static final ConsequenceData ROLL_81_85 = new ConsequenceData(
        "Cicatrice Cristallisée Charon X",
        "[Nom] a les plaies ouvertes (3 à 5 cm) qui se referment anormalement en sécrétant une matière minérale" +
        " verdâtre, formant une cicatrice cristallisée émeraude.",
        "Séquelle visuelle permanente. La cicatrice ressemble au Cristal alien. Inoffensive mais très visible.",
        effects(
            eff("minecraft:glowing", 0, PERM, true)
        ),
        83, CAT_CHARON_X
    );

    /**
     * Every Charon X preset includes minecraft:glowing; this is the only one of the three where it
     * is timed, to DAYS_3_RP, instead of PERM.
     */
    public static final ConsequenceData ROLL_86_90 = new ConsequenceData(
        "Surtension Mutagène — Hypersensibilité",
        "[Nom] a le système nerveux qui subit une surtension mutagène suite au choc." +
        " Présence de contusions multiples et de spasmes musculaires incontrôlables dans le bras touché.",
        "Hypersensibilité à la douleur. Le personnage ressent les chocs de manière amplifiée pendant 3 jours RP.",
        effects(
            eff("minecraft:weakness",  1, DAYS_3_RP, true),
            eff("minecraft:nausea",    0, DAYS_3_RP, true),
            eff("minecraft:glowing",   0, DAYS_3_RP, true)
        ),
        88, CAT_CHARON_X
    );

    /**
     * Its effect list is identical to ROLL_81_85 (glowing, amplifier 0, PERM); the two differ only
     * in text and roll.
     */
    public static final ConsequenceData ROLL_91_95 = new ConsequenceData(
        "Anomalie Vasculaire — Veines Bioluminescentes",
        "[Nom] a les traumatismes thoraciques qui entraînent une mutation veineuse :" +
        " le réseau sanguin autour de sa cage thoracique devient visible et légèrement bioluminescent.",
        "Anomalie vasculaire Charon X. Veines luminescentes sous la peau au niveau du torse.",
        effects(
            eff("minecraft:glowing", 0, PERM, true)
        ),
        93, CAT_CHARON_X
    );

    // ========================================================================
    // ✨ SURVIE MIRACULEUSE — Rolls 96–100
    // ========================================================================

    public static final ConsequenceData ROLL_96_99 = new ConsequenceData(
        "Survie Miraculeuse — Blessures Minimes",
        "[Nom] a miraculeusement évité le pire lors du choc." +
        " Le bilan montre uniquement des écorchures superficielles de 1 à 2 cm sur les membres" +
        " et des contusions légères. Aucun organe ni os n'a été touché.",
        "Blessures minimes. Nécessite un simple nettoyage des plaies." +
        " Le personnage se réveille épuisé et sonné par l'impact (repos recommandé).",
        effects(
            eff("minecraft:slowness", 0, H12, false)
        ),
        97, CAT_MIRACULOUS
    );

    /**
     * The description holds [Nom] twice; withPlayerName replaces both. The durations are raw
     * ticks, not the RP constants: 600 ticks is 30 seconds and 1200 is 60 seconds. Its roll of 100
     * is the whole of its range, and it is the only entry where that holds.
     */
    public static final ConsequenceData ROLL_100 = new ConsequenceData(
        "Hyper-Activité Charon X — Régénération Fulgurante",
        "[Nom] a la Souche Charon X qui entre en hyper-activité." +
        " Les plaies ouvertes de [Nom] se résorbent à vue d'œil sous forme de vapeur tiède" +
        " qui s'échappe de la chair déchirée. Le processus est extrêmement rapide mais douloureux.",
        "Régénération complète Charon X — douleur extrême mais aucune séquelle physique permanente.",
        effects(
            // Régénération agressive et courte
            eff("minecraft:regeneration", 1, 600, false),    // 30s niveau 2
            eff("minecraft:glowing",      0, 1200, false),   // Aura de guérison visible
            eff("minecraft:nausea",       1, 600, false)     // Douleur de régénération
        ),
        100, CAT_MIRACULOUS
    );

    // ========================================================================
    // MÉTHODES D'ACCÈS
    // ========================================================================

    /**
     * Retourne les presets filtrés par catégorie.
     */
    public static List<ConsequenceData> getByCategory(String category) {
        // A null category throws NullPointerException here, while a preset whose own category is
        // null simply fails the test. An unknown label gives an empty list, not null.
        List<ConsequenceData> result = new ArrayList<>();
        // Builds the full catalogue afresh on each call, so results follow getAllPresets order;
        // for example, CAT_SEVERE yields ROLL_06_08, ROLL_09_11, ROLL_12_13, ROLL_14_15.
        for (ConsequenceData preset : getAllPresets()) {
            // The comparison is exact and case-sensitive, so a label only matches when copied from
            // one of the CAT_ constants or from getAllCategories.
            if (category.equals(preset.getCategory())) {
                result.add(preset);
            }
        }
        // The list is new and the caller may change it, but its elements are the shared static
        // presets.
        return result;
    }

    /**
     * Retourne la liste complète des presets.
     */
    public static List<ConsequenceData> getAllPresets() {
        // A new list is built on each call, so adding to or removing from it has no effect on
        // later calls. The ConsequenceData inside are the static constants, however, so calling
        // setters on them changes them for every caller. A new preset constant appears in
        // getAllPresets and getByCategory only once it is added here.
        List<ConsequenceData> all = new ArrayList<>();
        // 🔴 Polytraumatismes Extrêmes
        all.add(ROLL_01); all.add(ROLL_02); all.add(ROLL_03); all.add(ROLL_04); all.add(ROLL_05);
        // 🟠 Blessures Gravissimes
        all.add(ROLL_06_08); all.add(ROLL_09_11); all.add(ROLL_12_13); all.add(ROLL_14_15);
        // 🟡 Polytraumatismes Lourds
        all.add(ROLL_16_20); all.add(ROLL_21_25); all.add(ROLL_26_30); all.add(ROLL_31_35);
        // 🟢 Traumatismes Modérés
        all.add(ROLL_36_42); all.add(ROLL_43_48); all.add(ROLL_49_54); all.add(ROLL_55_60);
        // 🔵 Contusions & Plaies
        all.add(ROLL_61_67); all.add(ROLL_68_74); all.add(ROLL_75_80);
        // 🧬 Réactions Charon X
        all.add(ROLL_81_85); all.add(ROLL_86_90); all.add(ROLL_91_95);
        // ✨ Survie Miraculeuse
        all.add(ROLL_96_99); all.add(ROLL_100);
        // Holds 25 entries, grouped by category in the same order as getAllCategories.
        return all;
    }

    /**
     * Retourne la liste des catégories dans l'ordre de gravité décroissante.
     */
    public static List<String> getAllCategories() {
        // Order matches the grouping in getAllPresets, from most to least severe, with Charon X
        // and miraculous outcomes last; a new CAT_ constant must be added here to be listed.
        List<String> cats = new ArrayList<>();
        cats.add(CAT_CRITICAL);
        cats.add(CAT_SEVERE);
        cats.add(CAT_HEAVY);
        cats.add(CAT_MODERATE);
        cats.add(CAT_LIGHT);
        cats.add(CAT_CHARON_X);
        cats.add(CAT_MIRACULOUS);
        // Returns a fresh seven-element list on each call, so callers may reorder or edit it
        // freely.
        return cats;
    }

    /**
     * Retourne une copie de la conséquence avec le nom du joueur injecté
     * dans la description et les effets RP.
     */
    public static ConsequenceData withPlayerName(ConsequenceData template, String playerName) {
        // Builds the copy through the no-argument constructor and setters, field by field, so any
        // field not set below keeps its default in the copy.
        ConsequenceData copy = new ConsequenceData();
        // The title is copied without substitution; no preset title contains [Nom].
        copy.setTitle(template.getTitle());
        // String.replace substitutes every literal occurrence, so ROLL_100's two placeholders both
        // become the name; with playerName "Joueur", "[Nom] a la jambe" becomes "Joueur a la
        // jambe". A null playerName or a null template description throws NullPointerException.
        copy.setDescription(template.getDescription().replace("[Nom]", playerName));
        // The RP-effects text is also substituted, although no preset's RP text currently holds
        // the placeholder; this keeps any future template consistent.
        copy.setRpEffects(template.getRpEffects().replace("[Nom]", playerName));
        // A new list, so adding or removing effects on the copy leaves the template's list alone;
        // the ConsequenceEffect objects themselves are shared between the two.
        copy.setEffects(new ArrayList<>(template.getEffects()));
        // The roll is copied as stored on the template, the single representative value and not a
        // freshly rolled number.
        copy.setRoll(template.getRoll());
        // The category is copied unchanged, so the copy still matches the same label in
        // getByCategory-style filtering.
        copy.setCategory(template.getCategory());
        // The returned object is independent of the static preset, so edits to it never reach
        // other players' assignments at the ConsequenceData level.
        return copy;
    }
}
