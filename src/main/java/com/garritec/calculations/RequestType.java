package com.garritec.calculations;

/**
 * Each type names the KeyType under which its ids are read. Several sources share COMPANY_ID, so
 * the key type alone does not identify the request type.
 */
public enum RequestType {
    /**
     * Clears the calculation Engines holding Cache
     */
    CLEAR_CACHE(null),

    /**
     * Calculates award valuation only for the {@code EquityAward} tagged to the IDs (Company IDs), which are defined in survey
     * plan based data.
     */
    VALUATE_SURVEY_PLAN_BASED_AWARD_BY_COMPANY_IDS(KeyType.COMPANY_ID),

    /**
     * Calculates award valuation for the {@code EquityAward} tagged to the IDs (SMY IDs), which are defined in survey
     * plan based data.
     */
    VALUATE_SURVEY_PLAN_BASED_AWARD_BY_SMY_IDS(KeyType.SURVEY_MGMT_YEARLY_ID),

    /**
     * Calculates award valuation only for the {@code EquityAward} tagged to the IDs (Company IDs), which are defined in form4
     */
    VALUATE_FORM4_TRANSACTION_BY_COMPANY_IDS(KeyType.COMPANY_ID),

    /**
     * Calculates award valuation for the {@code EquityAward} tagged to the IDs (PMY IDs), which are defined in form4
     */
    VALUATE_FORM4_TRANSACTION_BY_PMY_IDS(KeyType.PRONTO_MGMT_YEARLY_ID),

    /**
     * Calculates award valuation only for the {@code EquityAward} tagged to the IDs (Company IDs), which are defined in Pronto
     */
    VALUATE_PRONTO_EXEC_LTI_COMP_COMPANY_IDS(KeyType.COMPANY_ID),

    /**
     * Calculates award valuation only for the {@code EquityAward} tagged to the IDs (PMY IDs), which are defined in Pronto
     */
    VALUATE_PRONTO_EXEC_LTI_COMP_BY_PMY_IDS(KeyType.PRONTO_MGMT_YEARLY_ID),


    /**
     * Calculates award valuation only for the {@code EquityAward} tagged to the IDs (Company IDs), which are defined in proxy plan based data.
     */
    VALUATE_PROXY_PLAN_BASED_AWARD_BY_COMPANY_IDS(KeyType.COMPANY_ID),

    /**
     * Calculates award valuation only for the {@code EquityAward} tagged to the IDs (MgmtYearly IDs), which are defined in proxy plan based data.
     */
    VALUATE_PROXY_PLAN_BASED_AWARD_BY_MYE_IDS(KeyType.MGMT_YEARLY_EXEC_ID),


    /**
     * Calculates award valuation only for the {@code EquityAward} tagged to the IDs (Company IDs), which are defined in proxy option grant data.
     */
    VALUATE_PROXY_OPTION_GRANT_BY_COMPANY_IDS(KeyType.COMPANY_ID),

    /**
     * Calculates award valuation only for the {@code EquityAward} tagged to the IDs (MgmtYearly IDs), which are defined in proxy option grant data.
     */
    VALUATE_PROXY_OPTION_GRANT_BY_MYE_IDS(KeyType.MGMT_YEARLY_EXEC_ID);

    
    /**
     * Set once per constant. It is null only for CLEAR_CACHE.
     */
    private final KeyType    keyType;
    
    private RequestType(KeyType keyType) {
        this.keyType    = keyType;
    }

    public KeyType getKeyType() {
        return keyType;
    }
}
