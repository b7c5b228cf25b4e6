package tech.privofen.system;

import android.util.Patterns;

public final class EmailValidatorKt {
  public static final boolean isValidEmail(String $receiver) {
    // Empty input returns false before the pattern is tried, and null throws.
    return ((CharSequence)$receiver).length() > 0 && Patterns.EMAIL_ADDRESS.matcher((CharSequence)$receiver).matches();
  }
}
