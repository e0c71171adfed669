package p.haeg.adapters

/** The request an ad was loaded for, as an adapter hands it on (the native adapters have none). */
class AdRequestParams
