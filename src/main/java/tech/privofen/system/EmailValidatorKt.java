/*
 * Checks that an email is non-empty and matches Android's email-address pattern.
 */
package tech.privofen.system;

import android.util.Patterns;

public final class EmailValidatorKt {
  public static final boolean isValidEmail(String email) {
    return email.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }
}
