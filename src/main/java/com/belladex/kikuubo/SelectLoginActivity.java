package com.belladex.kikuubo;

/** LoginFragment, opened from the cart with isFromCart. */
public class SelectLoginActivity extends LoginActivity {
}
