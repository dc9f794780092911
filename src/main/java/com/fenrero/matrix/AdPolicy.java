package com.fenrero.matrix;

/** Whether an ad may be requested now: each condition alone can stop it. */
final class AdPolicy {
    private AdPolicy() {}

    static boolean mayRequest(boolean ageAnswered, boolean adsDisabled, boolean consentAllows, boolean resumed, boolean homeLargeEnough, boolean dialogOpen) {
        return ageAnswered && !adsDisabled && consentAllows && resumed && homeLargeEnough && !dialogOpen;
    }
}
