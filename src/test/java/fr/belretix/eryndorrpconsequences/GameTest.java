/*
 * Each test starts a fresh game through Boot.start and feeds it text lines: joins, key presses,
 * clicks and typing at 427×240 screen positions, scrolls, ticks, commands and screenshots. It then
 * checks what the game printed back. Game owns one launcher and its output buffer, and run returns
 * only the text written since its previous call, so each assertion sees just the effect of the
 * lines it sent. Expected titles are read from ConsequencePreset rather than written out, so they
 * follow the presets.
 */
package fr.belretix.eryndorrpconsequences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belretix.eryndorrpconsequences.consequence.ConsequencePreset;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.boot.Boot;

/** Les tâches du mod, jouées depuis leur début dans le lanceur (un jeu neuf par test, mixins appliqués). */
class GameTest {
    // Positions à 427×240 : ligne de joueur i, bouton ⚕ Appliquer de la 1re carte, ✗ Retirer de la 1re ligne
    static final String APPLY = "click 380 135", REMOVE = "click 380 184", CUSTOM = "click 410 37";

    /**
     * Player rows are 22 units apart from y 50 at x 40: row 0 is clicked at y 50, row 1 at y 72
     * and row 3 at y 116.
     */
    static String row(int i) {
        return "click 40 " + (50 + 22 * i);
    }

    /** Un jeu neuf ; run renvoie ce que le jeu a écrit pendant ces lignes. */
    static final class Game {
        /**
         * Collects everything the launcher prints; the PrintStream over it is autoflushing and
         * encodes as UTF-8, matching the decoding in run.
         */
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        /**
         * Field initializers run in textual order, so bytes already exists when the launcher is
         * started with a stream over it.
         */
        private final Consumer<String> launcher = Boot.start(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        /**
         * Number of decoded characters of output already handed back by run.
         */
        private int seen;

        /**
         * The whole buffer is decoded each time and cut at seen, so counting characters rather
         * than bytes stays consistent with accented text. Example: if boot printed 300 characters,
         * the first run() returns those 300; if the next lines add 40, the next call returns only
         * those 40.
         */
        String run(String... lines) {
            for (String line : lines) launcher.accept(line);
            String all = bytes.toString(StandardCharsets.UTF_8);
            String added = all.substring(seen);
            seen = all.length();
            return added;
        }
    }

    /**
     * Counts non-overlapping occurrences. The split limit of -1 keeps trailing empty pieces, so
     * pieces minus one is right even when the text ends with part: "ab ab" split on "ab" gives
     * three pieces, so 2.
     */
    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /**
     * Nothing is sent, so the assertions read the startup output: the two attachments, the two
     * subscribers, the K key mapping, the six payload ids and both permission nodes at level 2.
     */
    @Test
    void loadRegistersEverything() {
        String out = new Game().run();
        assertTrue(out.contains("attachments : [eryndorrp_core:player_variables, eryndorrp_consequences:player_consequences]"), out);
        assertTrue(out.contains("abonnés : [ConsequencesKeyHandler, ConsequencesCommand]"), out);
        assertTrue(out.contains("touches : [key.eryndorrp_consequences.open_consequences=K]"), out);
        for (String p : new String[] {"open_consequences_request", "consequence_player_list", "apply_consequence",
                "remove_consequence", "consequence_sync", "request_player_consequences"}) {
            assertTrue(out.contains("eryndorrp_consequences:" + p), p);
        }
        assertTrue(out.contains("permissions : {consequences.manage=2, consequences.read=2}"), out);
    }

    /**
     * In the first game Bob joins before Staff and K opens no screen; in the second Staff joins
     * first and K opens it. Rows follow join order. For Bob the expected name is the profile name
     * Aldric, not his balise name, while Carl's balise and Dan's rpvar supply theirs.
     */
    @Test
    void keyOpensScreenOnlyForStaffAndListsRoleplayNames() {
        Game game = new Game();
        game.run("join Bob", "join Staff op");
        assertFalse(game.run("key K").contains("[écran]"));

        game = new Game();
        game.run("join Staff op", "join Bob", "join Carl", "join Dan",
                "profile Bob Aldric", "balise Bob Autre", "balise Carl Brenn", "rpvar Dan Corvin");
        assertTrue(game.run("key K").contains("[écran] ouvert: ConsequencesScreen"));
        // Le nom RP de la liste remplace [Nom] dans le diagnostic envoyé
        String[] names = {"Staff", "Aldric", "Brenn", "Corvin"};
        // Selecting row i and applying the first preset must put that row's roleplay name where
        // the diagnostic text had [Nom].
        for (int i = 0; i < names.length; i++) {
            assertTrue(game.run(row(i), APPLY).contains("Diagnostic : " + names[i] + " a la jambe gauche"), names[i]);
        }
    }

    /**
     * Row 1 is Bob. The test expects exactly one chat line for the applier and one for Bob. It
     * also expects a level 5 slowness lasting Integer.MAX_VALUE ticks, and the preset title
     * written as the balise item's MedicalStatus.
     */
    @Test
    void applyPresetStoresEffectsCardAndChat() {
        Game game = new Game();
        game.run("join Staff op", "join Bob", "balise Bob", "key K", row(1));
        String out = game.run(APPLY);
        String title = ConsequencePreset.ROLL_01.getTitle();
        assertEquals(1, count(out, "[Staff] [Médical] Vous avez appliqué une conséquence à Bob :"), out);
        assertEquals(1, count(out, "[Bob] [Médical] On vous a appliqué une conséquence :"), out);
        assertTrue(game.run("effects Bob").contains("minecraft:slowness niv.5 (2147483647 ticks)"));
        assertTrue(game.run("items Bob").contains("MedicalStatus:\"" + title + "\""));
        // La liste de l'écran est rafraîchie : le retrait est possible tout de suite
        assertTrue(game.run(REMOVE).contains("[Bob] [Médical] Votre conséquence '" + title + "' a été soignée."));

        // Sur soi-même, un seul jeu de lignes
        out = game.run(row(0), APPLY);
        // When the selected row is the applier, only the target's line is sent, once, and never
        // the applier's.
        assertEquals(1, count(out, "[Staff] [Médical] On vous a appliqué"), out);
        assertFalse(out.contains("Vous avez appliqué"), out);

        // Contusions : 24h RP à 3000 ticks l'heure
        assertTrue(game.run("click 294 37", row(1), APPLY, "effects Bob").contains("minecraft:slowness niv.1 (72000 ticks)"));
    }

    /**
     * Bob is given a consequence, then the screen is closed at 415 10 and reopened with K before
     * the removal clicks.
     */
    @Test
    void selectingAPlayerShowsTheirConsequences() {
        Game game = new Game();
        game.run("join Staff op", "join Bob", "key K", row(1), APPLY, "click 415 10", "key K");
        // Staff est sélectionné et n'a rien : pas de bouton Retirer
        assertFalse(game.run(REMOVE).contains("soignée"));
        // After Bob's only consequence is removed, he has no effect left.
        assertTrue(game.run(row(1), REMOVE).contains("[Bob] [Médical] Votre conséquence"));
        assertTrue(game.run("effects Bob").contains("aucun"));
        assertTrue(game.run("items Bob").contains("aucun"));

        // Quatre conséquences pour trois lignes : la molette sur le panneau du bas fait défiler la liste
        game.run("click 134 37", APPLY, "click 174 37", APPLY, "click 214 37", APPLY, "click 254 37", APPLY);
        // The four category clicks leave Bob with four consequences in that order. The second
        // comes from the category at x 174 and is the first severe preset. One wheel notch on the
        // lower panel brings it onto the first line, where REMOVE clicks.
        String second = ConsequencePreset.getByCategory(ConsequencePreset.CAT_SEVERE).get(0).getTitle();
        assertTrue(game.run("scroll 300 200 -1", REMOVE).contains("Votre conséquence '" + second + "'"));
    }

    @Test
    void categoriesArrowsAndWheelChooseThePreset() {
        // Each APPLY output names the preset applied, which shows the current choice. x 173 picks
        // the severe category, 412 70 steps forward, a wheel notch of -1 over the card also steps
        // forward, 412 54 steps back, and 373 37 picks the miraculous category.
        Game game = new Game();
        game.run("join Staff op", "key K", "click 173 37");
        var severe = ConsequencePreset.getByCategory(ConsequencePreset.CAT_SEVERE);
        assertTrue(game.run(APPLY).contains("• " + severe.get(0).getTitle()));
        assertTrue(game.run("click 412 70", APPLY).contains("• " + severe.get(1).getTitle()));
        assertTrue(game.run("scroll 300 100 -1", APPLY).contains("• " + severe.get(2).getTitle()));
        assertTrue(game.run("click 412 54", APPLY).contains("• " + severe.get(1).getTitle()));
        String last = ConsequencePreset.getByCategory(ConsequencePreset.CAT_MIRACULOUS).get(0).getTitle();
        assertTrue(game.run("click 373 37", APPLY).contains("• " + last));
    }

    @Test
    void customConsequenceWithEffects() {
        // CUSTOM opens the custom form with Bob selected, and 200 128 submits it. The lines fill
        // the title at 200 55 and the description at 200 73. Each effect sets an id at 150 110, an
        // optional duration at 230 110 and a level at 280 110 before 330 110 adds it. The test
        // expects "perm" and -1 to give 2147483647 ticks, a missing level to give niv.1, wither to
        // be dropped and speed to keep its 40 ticks.
        Game game = new Game();
        game.run("join Staff op", "join Bob", "key K", row(1), CUSTOM);
        // Titre vide : rien n'est appliqué ; id d'effet vide : aucun effet ajouté
        assertFalse(game.run("click 200 128").contains("[Médical]"));
        game.run("click 200 55", "type Fracture ouverte", "click 200 73", "type [Nom] boite", "click 330 110",
                "click 150 110", "type minecraft:slowness", "click 230 110", "type perm", "click 280 110", "type 2", "click 330 110",
                "click 150 110", "type minecraft:blindness", "click 230 110", "type -1", "click 330 110",
                "click 150 110", "type minecraft:wither", "click 330 110",
                "click 150 110", "type minecraft:speed", "click 230 110", "type 40", "click 330 110");
        String out = game.run("click 200 128");
        assertTrue(out.contains("• Fracture ouverte") && out.contains("Diagnostic : Bob boite"), out);
        String effects = game.run("effects Bob");
        assertTrue(effects.contains("minecraft:slowness niv.2 (2147483647 ticks)"), effects);
        assertTrue(effects.contains("minecraft:blindness niv.1 (2147483647 ticks)"), effects);
        assertTrue(effects.contains("minecraft:speed niv.1 (40 ticks)"), effects);
        assertFalse(effects.contains("wither"), effects);
        // La durée finie s'écoule, l'effet permanent reste
        assertFalse(game.run("tick 40", "effects Bob").contains("speed"));
    }

    @Test
    void consequencesCommand() {
        // With no argument the command lists the caller's own consequences under the roleplay
        // name, and an op may name another player or a selector. Bob, who is not an op, gets no
        // list for Staff, and the console must name a target.
        Game game = new Game();
        game.run("join Staff op", "join Bob", "profile Bob Aldric", "key K", row(1), APPLY);
        String own = game.run("cmd Bob consequences");
        assertTrue(own.contains("[Bob] === Consequences actives de Aldric (1) ==="), own);
        assertTrue(game.run("cmd Staff consequences").contains("[Staff] [Consequences] Staff n'a aucune consequence active."));
        assertTrue(game.run("cmd Staff consequences Bob").contains("[Staff] === Consequences actives de Aldric (1) ==="));
        assertTrue(game.run("cmd Staff consequences @a").contains("Staff n'a aucune"));
        assertFalse(game.run("cmd Bob consequences Staff").contains("Consequences actives"));
        assertTrue(game.run("cmd console consequences").contains("[console] Cette commande doit être exécutée en jeu par un joueur."));
        assertTrue(game.run("cmd console consequences Bob").contains("[console] === Consequences actives de Aldric (1) ==="));
    }

    @Test
    void consequencesOutlastDeathAndRelog() {
        Game game = new Game();
        game.run("join Staff op", "join Bob", "balise Bob", "key K", row(1), APPLY);
        String title = ConsequencePreset.ROLL_01.getTitle();
        // After a death and after a relog, the loop expects Bob's slowness, his listed consequence
        // and his card status to be present, which matches what ConsequenceEvents copies at death
        // and refreshes at respawn and login.
        for (String line : new String[] {"die Bob", "relog Bob"}) {
            game.run(line);
            assertTrue(game.run("effects Bob").contains("minecraft:slowness niv.5"), line);
            assertTrue(game.run("cmd Bob consequences").contains("• " + title), line);
            assertTrue(game.run("items Bob").contains("MedicalStatus:\"" + title + "\""), line);
        }
    }

    @Test
    void idCardStatusCappedAt60WithWrappedStatusAndTooltip(@TempDir Path dir) throws Exception {
        Game game = new Game();
        // Staff, who has a balise, receives three consequences; the screen is then closed and the
        // ID card screen opened.
        game.run("join Staff op", "balise Staff Marcus", "key K", APPLY, APPLY, APPLY, "click 415 10", "idcard");
        File hover = dir.resolve("hover.png").toFile(), away = dir.resolve("away.png").toFile();
        // One screenshot has the mouse at 110 85, over the status, and one at 10 10, away from it.
        game.run("shot " + hover + " 110 85", "shot " + away + " 10 10");
        // Le champ a 60 caractères au plus ; la frappe au-delà n'ajoute rien ; l'enregistrement garde 60 caractères
        String out = game.run("click 200 140", "type XYZ", "click 120 163", "items Staff");
        // The expected saved value is the first 60 characters of the titles joined by " | ".
        String full = ConsequencePreset.ROLL_01.getTitle() + " | " + ConsequencePreset.ROLL_01.getTitle();
        assertTrue(out.contains("MedicalStatus:\"" + full.substring(0, 60) + "\""), out);
        BufferedImage a = ImageIO.read(hover), b = ImageIO.read(away);
        // L'infobulle "Statut Médical Détaillé" s'affiche à droite de la souris
        assertNotEquals(a.getRGB(300, 180), b.getRGB(300, 180));
        // Le statut tient sur trois lignes au plus ("..." au bout de la troisième), rien sur la quatrième
        int rowY = 45 + 38;
        // Screenshot pixels are read at twice the GUI y plus 6. With rowY at 83, the third status
        // line is sampled at y 208 and the fourth at y 226, 9 GUI units apart. Any pixel from x
        // 186 to 559 that differs from the reference at x 170 on the same row means text was drawn
        // there.
        boolean thirdLine = false, fourthLine = false;
        for (int x = 186; x < 560; x++) {
            thirdLine |= b.getRGB(x, 2 * (rowY + 18) + 6) != b.getRGB(170, 2 * (rowY + 18) + 6);
            fourthLine |= b.getRGB(x, 2 * (rowY + 27) + 6) != b.getRGB(170, 2 * (rowY + 27) + 6);
        }
        assertTrue(thirdLine);
        assertFalse(fourthLine);
    }

    @Test
    void saveRequestCutsStatusTo60() throws Exception {
        // The game is started before the message class is looked up by name through the thread's
        // context class loader. An 80-character status must come back from medicalStatus cut to
        // 60, and a short one unchanged.
        new Game();
        Class<?> message = Thread.currentThread().getContextClassLoader()
                .loadClass("fr.belretix.eryndorrpcore.network.idcard.SaveIdCardDataRequestMessage");
        Object longOne = message.getConstructor(String.class).newInstance("x".repeat(80));
        Object shortOne = message.getConstructor(String.class).newInstance("RAS");
        assertEquals("x".repeat(60), message.getMethod("medicalStatus").invoke(longOne));
        assertEquals("RAS", message.getMethod("medicalStatus").invoke(shortOne));
    }

    @Test
    void closeButtonClosesScreen() {
        Game game = new Game();
        game.run("join Staff op", "key K");
        // The close button at 415 10 must close ConsequencesScreen.
        assertTrue(game.run("click 415 10").contains("[écran] fermé: ConsequencesScreen"));
    }
}
