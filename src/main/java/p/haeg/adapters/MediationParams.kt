package p.haeg.adapters

/** What a direct mediation gives the adapter it creates. */
class MediationParams
