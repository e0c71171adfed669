package p.haeg.adapters

/** Reads a field of an ad by its name, found by the reflective search of [AdObjectFactory]. */
object AdDataFetcher {

    /** The value of the first field named [fieldName] within [md] steps below [instance]. */
    @JvmStatic
    fun fetch(type: AdObjectType, instance: Any?, fieldName: String, md: Int?): FetchedValue? =
        AdObjectFactory.search(instance, md ?: 0) { name, value -> value.takeIf { name == fieldName } }
            ?.let(::FetchedValue)
            ?: null.also { Logger.log("$type: no field $fieldName within $md") }
}

/** A value read from an ad. */
class FetchedValue(val value: Any?)
