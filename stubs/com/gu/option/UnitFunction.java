// Stand-in for com.gu:option's UnitFunction (not served): the callback Option.foreach hands the
// held value to, as net.rdrei.android.dirchooser implements it.
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
