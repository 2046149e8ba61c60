package com.galridex.reader.models

import xf.c_2

/**
 * Both fields are nullable but have no defaults, so both must always be passed.
 */
data class AndroidOptionsData (
  @c_2("offerFields")  val offerFields : ArrayList<StoreOffersItem>?,
  @c_2("storeTheme")  val storeTheme : String?
)
