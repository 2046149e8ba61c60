/*
 * Gson model holding a list of store offers and a store theme string.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class AndroidOptionsData (
  @SerializedName("offerFields")  val offerFields : ArrayList<StoreOffersItem>?,
  @SerializedName("storeTheme")  val storeTheme : String?
)
