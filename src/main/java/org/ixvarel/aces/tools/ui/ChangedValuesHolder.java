/*
 * Collects property values that differ from their originals, keyed by property name, so an editor
 * can compare edited values with stored ones and later apply only what changed. The
 * recordValueIfChanged overloads decide what counts as a change; recordValue stores without
 * comparing, and a later record for the same name replaces the earlier one.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.lang.ConstantValue;

import java.util.HashMap;
import java.util.Map;

public class ChangedValuesHolder {
	
	
	// STATE
	
    Map<String, Object> changedValues = new HashMap<String, Object>();

	
	// PUBLIC/PROTECTED SERVICES

    public Object get (String propertyName) {
    	return changedValues.get(propertyName);
    }
    
    public void recordValue (String propertyName, int newValue) {
    	recordValue(propertyName, new Integer(newValue));
    }
    
    /**
     * Null is accepted, so get returning null cannot tell a property recorded as null from one
     * never recorded.
     */
    public void recordValue (String propertyName, Object newValue) {
    	changedValues.put(propertyName, newValue);
    }
    
    /**
     * The boolean is autoboxed and stored through recordValue(String, Object), so a change to
     * false is stored as Boolean.FALSE, not null.
     */
    public void recordValueIfChanged (String propertyName, boolean oldValue, boolean newValue) {
    	 if (newValue != oldValue) 
         	recordValue(propertyName, newValue);
    }
    
    public void recordValueIfChanged (String propertyName, ConstantValue<?> oldValue, ConstantValue<?> newValue) {
    	 // Compares by identity, so two distinct but equal ConstantValue instances count as a
    	 // change.
    	 if (newValue != oldValue) 
          	recordValue(propertyName, newValue);
    }
    
    public void recordValueIfChanged (String propertyName, String oldValue, String newValue) {
    	 // Null-aware test: null against null is unchanged, null against "x" is recorded as null,
    	 // and "x" against "x" is unchanged.
    	 if (newValue == null ? oldValue != null : !(newValue.equals(oldValue))) 
          	recordValue(propertyName, newValue);
    }
    
    public void recordValueIfChanged (String propertyName, Object oldValue, Object newValue) {
    	 if (newValue == null ? oldValue != null : !(newValue.equals(oldValue))) 
          	recordValue(propertyName, newValue);
    }
    
    public void remove (String propertyName) {
    	changedValues.remove(propertyName);
    }
    
    public int size () {
    	return changedValues.size();
    }
    
}
