/*
 * Pairs a grant date with a term as a value object that is set once in the constructor and only
 * read afterwards, since no setters exist. Equality and hashing cover both fields and accept null
 * in either, so instances can serve as map keys or set members.
 */
package com.garritec.calculations.bo;

import java.io.Serializable;
import java.util.Date;

public class OptionAwardDateTerm implements Serializable {
    private static final long serialVersionUID = 8227938074743311489L;

    private Date grantDate;
    private Double term;

    /**
     * The constructor.
     * 
     * @param grantDate
     * @param term
     */
    public OptionAwardDateTerm(final Date grantDate, final Double term) {
        // References are stored as passed with no null checks, so either field may be null.
        this.grantDate = grantDate;
        this.term = term;
    }

    /**
     * Gets the grantDate field.
     * 
     * @return the grantDate.
     */
    public Date getGrantDate() {
        return this.grantDate;
    }

    /**
     * Gets the term field.
     * 
     * @return the term.
     */
    public Double getTerm() {
        return this.term;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With both fields null the result is 31 * 1 + 0 = 31, then 31 * 31 + 0 = 961.
        result = prime * result + ((this.grantDate == null) ? 0 : this.grantDate.hashCode());
        result = prime * result + ((this.term == null) ? 0 : this.term.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object rhs) {
        if (this == rhs) {
            return true;
        }
        if (rhs == null) {
            return false;
        }
        if (!(rhs instanceof OptionAwardDateTerm)) {
            return false;
        }
        final OptionAwardDateTerm that = (OptionAwardDateTerm) rhs;
        if (this.getGrantDate() == null) {
            if (that.getGrantDate() != null) {
                return false;
            }
        } else if (!this.getGrantDate().equals(that.getGrantDate())) {
            return false;
        }
        if (this.getTerm() == null) {
            if (that.getTerm() != null) {
                return false;
            }
        } else if (!this.getTerm().equals(that.getTerm())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "grantDate = " + this.grantDate + ", term = " + this.term;
    }
}
