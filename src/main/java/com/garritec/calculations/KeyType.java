/*
 * Kinds of identifier that a request's ID set can refer to, as assigned per RequestType.
 */
package com.garritec.calculations;

public enum KeyType {
    COMPANY_ID,

    PRONTO_MGMT_YEARLY_ID,

    SURVEY_MGMT_YEARLY_ID,

    MGMT_YEARLY_EXEC_ID;
}
