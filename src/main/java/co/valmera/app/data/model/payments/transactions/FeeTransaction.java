/*
 * Holds one fee instalment as read-only values. Every field is private and exposed only through a
 * getter, and there is no setter or constructor argument, so nothing in this class fills them.
 * Boxed fields may be null.
 */
package co.valmera.app.data.model.payments.transactions;

import java.io.Serializable;

/** One fee instalment of a student, as the fee screens list it. */
public class FeeTransaction implements Serializable {
    private Integer id;
    private String transactionName;
    private Integer instalmentNumber;
    private Double discountedAmount;
    private Integer taxType;
    private Double taxValue;
    private Tutor tutor;

    public Integer getId() {
        return id;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public Integer getInstalmentNumber() {
        return instalmentNumber;
    }

    public Double getDiscountedAmount() {
        return discountedAmount;
    }

    public Integer getTaxType() {
        return taxType;
    }

    public Double getTaxValue() {
        return taxValue;
    }

    public Tutor getTutor() {
        return tutor;
    }

    /**
     * Tutor must be Serializable as well, or writing an instalment whose tutor is set would throw
     * NotSerializableException.
     */
    public static class Tutor implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
