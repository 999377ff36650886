/*
 * ActiveAndroid row in table connect_pc that records a PC by name. Because pc_name is unique with
 * REPLACE, saving a name that already exists replaces the older row instead of adding a second
 * one.
 */
package com.snail.snailvr.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "connect_pc")
public class ConnectPc extends Model {

    @Column(name = "pc_name", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    String name;

    public ConnectPc() {
        super();
    }

    public ConnectPc(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
