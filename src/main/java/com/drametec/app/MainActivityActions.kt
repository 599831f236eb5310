package com.drametec.app

internal fun MainActivity.setupActions() {
}
