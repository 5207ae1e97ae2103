/*
 * Display labels for audience choices, kept as string constants on an interface.
 */
package tech.bravotec.vidya.utils;

public interface AudienceKeysToShow {
    String ALL_SENIOR_TEACHERS = "All senior teachers";
    String ALL_JUNIOR_TEACHERS = "All junior teachers";
    String ALL_PARENTS = "All parents";
    String ADMIN = "Admin";
}
