/*
 * Caps the medical status carried by the core mod's ID card save request at 60 characters,
 * matching the limit the screen mixin puts on the edit box. When the stored string is longer, the
 * accessor returns its first 60 characters and the original body is skipped. Otherwise the
 * original accessor runs unchanged.
 */
package fr.belretix.eryndorrpconsequences.mixin;

import fr.belretix.eryndorrpcore.network.idcard.SaveIdCardDataRequestMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SaveIdCardDataRequestMessage.class, remap = false)
public abstract class SaveIdCardDataRequestMessageMixin {

    @Shadow private String medicalStatus;

    @Inject(method = "medicalStatus", at = @At("HEAD"), cancellable = true)
    private void onMedicalStatus(CallbackInfoReturnable<String> cir) {
        if (medicalStatus != null && medicalStatus.length() > 60) {
            cir.setReturnValue(medicalStatus.substring(0, 60));
        }
    }
}
