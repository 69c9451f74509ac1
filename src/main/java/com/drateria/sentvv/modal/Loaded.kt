/*
 * Holds one mutable nullable string, isLoaded, which stays null until something assigns it.
 */
package com.drateria.sentvv.modal

class Loaded {

    var isLoaded: String? = null
}
