/*
 * Named presets, each with the title string shown for it.
 */
package com.quasano.starter.ui.vm

enum class Preset(val title: String) {
    New("Новинки"),
    Ongoing("Онгоинги"),
    Best("Лучшее"),
    TopYear("Топ года"),
    Movies("Фильмы")
}
