package com.rendanex.third.iflymsc;

public final class R {

    private R() {
    }
}
