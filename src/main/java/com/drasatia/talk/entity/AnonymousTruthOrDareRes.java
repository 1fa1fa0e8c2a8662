/*
 * A serializable entity that wraps a single TruthOrDareRes in a field named result.
 */
package com.drasatia.talk.entity;

public class AnonymousTruthOrDareRes extends BaseEntity {

    private static final long serialVersionUID = -7630353467118161708L;
    private TruthOrDareRes result;

    public TruthOrDareRes getResult() {
        return result;
    }

    public void setResult(TruthOrDareRes result) {
        this.result = result;
    }

}
