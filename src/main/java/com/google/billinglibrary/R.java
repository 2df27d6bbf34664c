package com.google.billinglibrary;

public final class R {
    private R() {
    }
}
