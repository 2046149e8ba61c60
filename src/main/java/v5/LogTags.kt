package v5

/** Log tags named after the logging object's class. */
object LogTags {
    @JvmStatic
    fun tag(any: Any): String {
        val name = any.javaClass.simpleName
        return if (name.isNullOrEmpty()) any.javaClass.name.substringAfterLast('.') else name
    }
}

val Any.logTag: String
    get() = LogTags.tag(this)
