/*
 * Bean that SnakeYAML fills from a constant specification: a type name, ordered field names,
 * optional field names, raw value entries and a synonyms table. ensureWellFormed checks it against
 * the fields a caller expects and throws RuntimeException at the first mismatch. getEntries turns
 * each raw list or map entry into a map from field name to value, built once and cached. Optional
 * fields relax only the map-entry check; list entries must always give every field by position.
 */
package org.ixvarel.javax.io;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConstantSpecifications {

    public static final List<String> EMPTY_FIELDS_LIST = Collections.emptyList();
    public static final List<String> EMPTY_SYNONYMS_LIST = Collections.emptyList();


    protected String constantType;
    
    /**
     * Field names (for entries).
     */
    protected List<String> fields;
    
    /**
     * Optional fields (if any).
     */
    protected List<String> optionalFields;
    
    /**
     * Unprocessed entries, each either a list of values ordered like the fields
     * or a map of field name to value.
     */
    protected List<Object> values;
    
    /**
     * Maps a constant name to its alternative names; null when the YAML gives no synonyms.
     */
    protected Map<String, List<String>> synonyms;
    
    /**
     * Lazily constructed maps of fieldName to value, one per entry.
     */
    protected List<Map<String, Object>> entries;


    public ConstantSpecifications() {
    }


    public String getConstantType() {
        return constantType;
    }


    public void setConstantType(String constantType) {
        this.constantType = constantType;
    }


    public List<String> getFields() {
        return fields;
    }


    public void setFields(List<String> fieldNames) {
        this.fields = fieldNames;
    }


    public List<String> getOptionalFields() {
        return optionalFields;
    }


    public void setOptionalFields(List<String> fieldNames) {
        this.optionalFields = fieldNames;
    }


    public boolean hasOptionalFields() {
        return ( optionalFields != null ) && !optionalFields.isEmpty();
    }


    /**
     * Returns fields minus optionalFields in their original order: fields [code, name, abbrev]
     * with optional [abbrev] gives [code, name]. Without optional fields it returns the fields
     * list itself, not a copy.
     */
    public List<String> getRequiredFields() {
        List<String> requiredFields;
        if ( hasOptionalFields() ) {
            requiredFields = new ArrayList<String>(fields.size() - optionalFields.size());
            for (String fieldName: fields) {
                if ( !optionalFields.contains(fieldName) ) {
                    requiredFields.add(fieldName);
                }
            }
        }
        else {
            requiredFields = fields;
        }
        return requiredFields;
    }


    /**
     * Built from values on the first call and cached; a later setValues does not clear the cache.
     */
    public List<Map<String, Object>> getEntries() {
        if ( entries == null ) {
            entries = constructEntries();
        }
        return entries;
    }


    public List<Object> getValues() {
        return values;
    }


    public void setValues(List<Object> specifications) {
        this.values = specifications;
    }


    public List<String> getSynonyms(String constName) {
        // Returns the shared immutable empty list, never null, when there is no synonyms table or
        // no entry for constName.
        List<String> synonymSpecs = (synonyms != null) ? synonyms.get(constName) : null;
        return (synonymSpecs != null) ? synonymSpecs : EMPTY_SYNONYMS_LIST;
    }


    public Map<String, List<String>> getSynonymsMap() {
        return synonyms;
    }


    public void setSynonyms(Map<String, List<String>> synonymSpecs) {
        this.synonyms = synonymSpecs;
    }


    public boolean hasSynonyms() {
        return ( synonyms != null ) && !synonyms.isEmpty();
    }


    @Override
    public String toString() {
        // Reads values.size() unconditionally, so values must be set before this is called.
        return String.format(
                "%s<%s: %s defns, %s synonyms>", 
                getClass().getSimpleName(), constantType, values.size(), 
                (hasSynonyms() ? synonyms.size() : "no"));
    }


    /**
     * Confirms that the loaded specifications are valid and can be used to create corresponding constants.
     * @param expectedFields - the field names required for every entry in the constant list
     */
    public void ensureWellFormed(List<String> expectedFields) {
        checkExpectedFieldsSpecified(expectedFields);
        checkExpectedValuesSpecified();
    }


    protected void checkExpectedFieldsSpecified(List<String> expectedFields) {
        // List.equals compares order as well as contents, so fields [name, code] fail against an
        // expected [code, name].
        if ( !this.fields.equals(expectedFields) ) {
            throw new RuntimeException(
                    String.format("Invalid specs for %s: expected fields %s but got %s", 
                                  this.constantType, expectedFields, this.fields));
        }
    }


    @SuppressWarnings("unchecked")
    protected void checkExpectedValuesSpecified() {
        // Each raw entry must be a YAML sequence (List) or mapping (Map); a scalar or null entry
        // is rejected.
        for (Object specEntry: this.values) {
            if      ( specEntry instanceof List ) {
                List<Object> entry = (List<Object>)specEntry;
                checkFields(entry);
            }
            else if ( specEntry instanceof Map ) {
                Map<String, Object> entry = (Map<String, Object>)specEntry;
                checkFields(entry);
            }
            else {
                throw new RuntimeException(
                        String.format("Invalid spec for %s: unexpected entry format %s", 
                                      this.constantType, specEntry));
            }
        }
    }


    /**
     * A list entry is positional, so only its length is checked and optional fields do not apply:
     * with three fields, a two-element list fails even if the missing field is optional.
     */
    public void checkFields(List<Object> entry) {
        int nFields = entry.size();
        int nFieldsExpected = fields.size();
        if ( nFields != nFieldsExpected ) {
            throw new RuntimeException(
                    String.format("Invalid spec for %s: expected fields %s but got entry %s", 
                                      this.constantType, this.fields, entry));
        }
    }


    public void checkFields(Map<String, Object> entry) {
        int nFields = entry.size();
        int nFieldsExpected = fields.size();
        Set<String> actualFields = entry.keySet();
        // With no optional fields, the key set must match fields exactly: same size, containing
        // all of them.
        if ( !hasOptionalFields() ) {
            if  ( nFields != nFieldsExpected ) { 
                throw new RuntimeException(
                        String.format("Invalid spec for %s: expected fields %s but got entry %s", 
                                          this.constantType, this.fields, entry));
            }
            if ( !actualFields.containsAll(fields) ) {
                throw new RuntimeException(
                        String.format("Invalid spec for %s: expected fields %s but got entry %s", 
                                this.constantType, this.fields, entry));
            }
        }
        else {
            // With optional fields, the key count must lie between the required count and the
            // total count, every required key must be present and no unknown key is allowed. For
            // fields [code, name, abbrev] with optional [abbrev], {code, name} passes, {code,
            // abbrev} fails the required check, and {code, name, note} passes the count but fails
            // the final check.
            List<String> requiredFields = getRequiredFields(); 
            int nFieldsRequired = requiredFields.size();
            if ( nFields < nFieldsRequired || nFields > nFieldsExpected ) {
                throw new RuntimeException(
                        String.format("Invalid spec for %s: expected fields %s but got entry %s", 
                                          this.constantType, this.fields, entry));
            }
            if ( !actualFields.containsAll(requiredFields) ) {
                throw new RuntimeException(
                        String.format("Invalid spec for %s: expected required fields %s but got entry %s", 
                                this.constantType, this.fields, entry));
            }
            if ( !fields.containsAll(actualFields) ) {
                throw new RuntimeException(
                        String.format("Invalid spec for %s: expected fields %s but got entry %s", 
                                this.constantType, this.fields, entry));
            }
        }
    }


    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> constructEntries() {
        // A null values list yields an empty result. Entries that are neither List nor Map are
        // skipped here, while checkExpectedValuesSpecified rejects them.
        int nEntries = (values != null) ? values.size() : 0;
        List<Map<String,Object>> entryList = new ArrayList<Map<String,Object>>(nEntries);
        if ( values != null ) {
            for (Object unprocessedEntry : values) {
                if ( unprocessedEntry instanceof List ) {
                    entryList.add(toEntry((List<Object>)unprocessedEntry));
                }
                else if ( unprocessedEntry instanceof Map ) {
                    entryList.add(toEntry((Map<Object, Object>)unprocessedEntry));
                }
            }
        }
        return entryList;
    }

    
    /**
     * Pairs fields and items by index: fields [code, name] with [A, Alpha] gives {code=A,
     * name=Alpha}. Extra items are ignored, and a shorter list throws IndexOutOfBoundsException.
     */
    protected Map<String, Object> toEntry(List<Object> unprocessedEntry) {
        int nFields = fields.size();
        Map<String, Object> entry = new HashMap<String, Object>(nFields);
        for (int i = 0; i < nFields; i++) {
            String fieldName = fields.get(i);
            Object value = unprocessedEntry.get(i);
            entry.put(fieldName, value);
        }
        return entry;
    }

    /**
     * Copies the mapping as it is, so an omitted optional field is simply a missing key; a key
     * that is not a String throws ClassCastException.
     */
    protected Map<String, Object> toEntry(Map<Object, Object> unprocessedEntry) {
        int nFields = fields.size();
        Map<String, Object> entry = new HashMap<String, Object>(nFields);
        for (Map.Entry<Object, Object> specEntry: unprocessedEntry.entrySet()) {
            String fieldName = (String) specEntry.getKey();
            Object value = specEntry.getValue();
            entry.put(fieldName, value);
        }
        return entry;
    }

}
