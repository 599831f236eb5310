package com.drametec.app

internal fun MainActivity.setupSelection() {
}
