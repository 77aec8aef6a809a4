/*
 * Pairs a value with its last update time, given as epoch milliseconds; passing a null Long throws
 * NullPointerException on unboxing.
 */
package ch.post.it.epof.android.client.ui.apppin;

import java.util.Date;

public class TimedField<T> {

    T    fields;
    Date lastUpdate;

    public TimedField(T v, Long lastUpdate) {
        this.fields = v;
        this.lastUpdate = new Date(lastUpdate);
    }

    public T getFields() {
        return fields;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    @Override
    public String toString() {
        return "TimedField{" + "fields=" + fields + ", lastUpdate=" + lastUpdate + '}';
    }
}
