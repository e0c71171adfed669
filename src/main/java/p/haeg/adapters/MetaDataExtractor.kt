package p.haeg.adapters

/** Holds the data it extracted from an ad (such as the network's response for it). */
interface MetaDataExtractor<T> {
    fun getData(): Any?
}
