/*
 * Serializable holder for the inputs of a valuation run. It carries the IDs to value and the
 * compensation components to include. For each of term, interest rate, dividend yield and
 * volatility it holds a basis enum next to an optional fixed Double, and it also holds a valuation
 * methodology. The six-argument constructor fills only the IDs, the components and the four bases.
 * The fixed values and the methodology stay null until their setters run.
 * getCompensationComponentIds reduces the components to their integer IDs, and toString prints
 * every field on its own line.
 */
package com.garritec.calculations;

import com.garritec.calculations.bo.CompensationComponent;
import com.garritec.calculations.utils.CalcEngineConstants;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Object describes the request to calculate valuations.
 */
public class CalculationRequest implements Serializable{

    private static final long   serialVersionUID = 4720061975575152672L;

    /**
     * Placed before each label after the first, so toString yields one line per field group.
     */
    final static String       LS               = CalcEngineConstants.LS;


    /**
     * toString iterates this without a null check, so it must be set before the request is
     * printed.
     */
    private Set<Long>                   ids;

    private Set<CompensationComponent>  compensationComponents;

    private TermBasis                   termBasis;

    /**
     * Boxed so it can stay null; neither constructor sets it, and the same holds for the other
     * fixed values and for valuationMethodology.
     */
    private Double                      fixedTerm;

    private InterestRateBasis           interestRateBasis;

    private Double                      fixedInterestRate;

    private DividendYieldBasis          dividendYieldBasis;

    private Double                      fixedDividendYield;

    private VolatilityBasis             volatilityBasis;

    private Double                      fixedVolatility;

    private ValuationMethodology        valuationMethodology;

    public CalculationRequest() {}

    /**
     * The parameter order puts volatilityBasis before interestRateBasis and dividendYieldBasis,
     * unlike the field order, so callers must pass arguments by this signature.
     */
    public CalculationRequest(Set<Long> ids, Set<CompensationComponent> compensationComponents, TermBasis termBasis,
                              VolatilityBasis volatilityBasis, InterestRateBasis interestRateBasis,
                              DividendYieldBasis dividendYieldBasis) {
        super();

        this.ids                    = ids;
        this.compensationComponents = compensationComponents;

        this.termBasis              = termBasis;

        this.interestRateBasis      = interestRateBasis;
        this.dividendYieldBasis     = dividendYieldBasis;
        this.volatilityBasis        = volatilityBasis;

    }

    public Set<Long> getIds() {
        return ids;
    }

    public void setIds(Set<Long> ids) {
        this.ids = ids;
    }

    public Set<CompensationComponent> getCompensationComponents() {
        return compensationComponents;
    }

    /**
     * Returns null, not an empty set, when no components are set. Components that share an ID
     * collapse into one entry: two components whose getId is 5 yield {5}.
     */
    public Set<Integer> getCompensationComponentIds() {
        if(this.getCompensationComponents() == null) {
            return null;
        }

        Set<Integer>                compensationComponentIds    = new HashSet<Integer>();
        for(CompensationComponent compensationComponent : this.getCompensationComponents()) {
            compensationComponentIds.add(compensationComponent.getId());
        }

        return compensationComponentIds;
    }

    public void setCompensationComponents(Set<CompensationComponent> compensationComponents) {
        this.compensationComponents = compensationComponents;
    }

    public TermBasis getTermBasis() {
        return termBasis;
    }

    public void setTermBasis(TermBasis termBasis) {
        this.termBasis = termBasis;
    }

    public Double getFixedTerm() {
        return fixedTerm;
    }

    public void setFixedTerm(Double fixedTerm) {
        this.fixedTerm = fixedTerm;
    }

    public InterestRateBasis getInterestRateBasis() {
        return interestRateBasis;
    }

    public void setInterestRateBasis(InterestRateBasis interestRateBasis) {
        this.interestRateBasis = interestRateBasis;
    }

    public Double getFixedInterestRate() {
        return fixedInterestRate;
    }

    public void setFixedInterestRate(Double fixedInterestRate) {
        this.fixedInterestRate = fixedInterestRate;
    }

    public DividendYieldBasis getDividendYieldBasis() {
        return dividendYieldBasis;
    }

    public void setDividendYieldBasis(DividendYieldBasis dividendYieldBasis) {
        this.dividendYieldBasis = dividendYieldBasis;
    }

    public Double getFixedDividendYield() {
        return fixedDividendYield;
    }

    public void setFixedDividendYield(Double fixedDividendYield) {
        this.fixedDividendYield = fixedDividendYield;
    }

    public VolatilityBasis getVolatilityBasis() {
        return volatilityBasis;
    }

    public void setVolatilityBasis(VolatilityBasis volatilityBasis) {
        this.volatilityBasis = volatilityBasis;
    }

    public Double getFixedVolatility() {
        return fixedVolatility;
    }

    public void setFixedVolatility(Double fixedVolatility) {
        this.fixedVolatility = fixedVolatility;
    }

    public ValuationMethodology getValuationMethodology() {
        return valuationMethodology;
    }

    public void setValuationMethodology(ValuationMethodology valuationMethodology) {
        this.valuationMethodology = valuationMethodology;
    }

    /**
     * Reads every field directly, so ids and all four basis fields must be non-null or a
     * NullPointerException is thrown.
     */
    @Override
    public String toString() {
        StringBuilder                   crSb    = new StringBuilder();

        crSb.append("> ids = ");
        // Commas go only between entries: ids {3, 7} prints "> ids = 3, 7", in the set's iteration
        // order.
        for(Iterator<Long> iterator = ids.iterator(); iterator.hasNext();) {
            Long id     = iterator.next();

            crSb.append(id);
            if(iterator.hasNext()) {
                crSb.append(", ");
            }
        }

        crSb.append(LS + "> compensationComponents = ");
        // A null component set prints the label with nothing after it instead of failing.
        if(compensationComponents != null) {
            for(Iterator<CompensationComponent> iterator = compensationComponents.iterator(); iterator.hasNext();) {
                CompensationComponent ac    = iterator.next();

                crSb.append(ac);
                if(iterator.hasNext()) {
                    crSb.append(", ");
                }
            }
        }

        crSb.append(LS + "> termBasis = " + termBasis.getDesc() + ", fixedTerm = " + fixedTerm);

        crSb.append(LS + "> interestRateBasis = " + interestRateBasis.getDesc() + ", fixedInterestRate = " +
                    fixedInterestRate);

        crSb.append(LS + "> dividendYieldBasis = " + dividendYieldBasis.getDesc() + ", fixedDividendYield = " +
                    fixedDividendYield);

        crSb.append(LS + "> volatilityBasis = " + volatilityBasis.getDesc() + ", fixedVolatility = " + fixedVolatility);

        // Printed through string concatenation, so an unset methodology appears as "null".
        crSb.append(LS + "> valuationMethodology = " + valuationMethodology);

        return crSb.toString();
    }

}
