package model

/** The organisation's sign-up fields, as stored by the session (getOrgResponseJson). */
data class OrgResponse(var items: List<OrgField>? = null) {
    data class OrgField(var required: Boolean? = null)
}
