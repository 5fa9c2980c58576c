// Stand-in for the core mod's IdCardData: what an ID card says.
package fr.belretix.eryndorrpcore.idcard;

public record IdCardData(String roleplayName, String medicalStatus) {
}
