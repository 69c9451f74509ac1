/*
 * Plain holder for three mutable, non-null strings: title, url and thumbnail, all set in the
 * constructor.
 */
package com.drateria.sentvv.modal

class VideoModal(
    var title: String,
    var url: String,
    var thumbnail: String
)
