/*
 * Loads constant specifications from YAML into ConstantSpecifications beans. A file reference is
 * read to a string with the inherited readFileToString, which tries a classpath resource before a
 * filesystem path, and SnakeYAML then binds the text onto the bean's setters. describeSpecs turns
 * a loaded bean back into readable lines, and checkSpecificationLoading prints the bean's toString
 * and that description to standard output.
 */
package org.ixvarel.javax.io;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.yaml.snakeyaml.Yaml;

public class ConstantLoader extends ResourceFileAccessor {

    public static final List<String> SUPPORTED_KEYS = Collections.unmodifiableList(Arrays.asList(
        "type", "fields", "values", "synonyms"
        ));

    
    public static ConstantSpecifications loadSpecificationsFromFile(String fileRef) {
        ConstantLoader loader = new ConstantLoader();
        ConstantSpecifications specs = loader.loadFromFile(fileRef);
        return specs;
    }
    
    public static void checkSpecificationLoading(String fileRef) {
        final String SEP = "----------------------------\n";
        System.out.println("TEST CONSTANT SPECIFICATIONS YAML LOADING");
        System.out.println(SEP + fileRef);
        ConstantLoader loader = new ConstantLoader();
        ConstantSpecifications specs = loader.loadFromFile(fileRef);
        System.out.println("" + specs + "\n" + SEP);
        System.out.println(loader.describeSpecs(specs));
        System.out.println(SEP);
    }

    /**
     * A single SnakeYAML instance that this loader reuses for every load.
     */
    protected Yaml yaml;


    public ConstantLoader() {
        yaml = new Yaml();
    }
    

    /**
     * Loads and returns first document from YAML specification file.
     */
    public ConstantSpecifications loadFromFile(String fileRef) {
        String yamlText = readFileToString(fileRef);
        return loadFromYaml(yamlText);
    }


    /**
     * Parses (first document of) given YAML text into ConstantSpecifications bean.
     */
    public ConstantSpecifications loadFromYaml(String yamlText) {
        ConstantSpecifications specs = null;
        // loadAs creates the bean with its no-argument constructor and fills it through setters,
        // so YAML keys must match bean property names such as fields, optionalFields, values and
        // synonyms.
        specs = yaml.loadAs(yamlText, ConstantSpecifications.class);
        return specs;
    }
    
    
    /**
     * Lists the type, the fields, the optional fields when present and each raw value entry in
     * file order. Synonym names are sorted so the output does not depend on map iteration order.
     * Lines are joined with newlines and there is no trailing newline.
     */
    public String describeSpecs(ConstantSpecifications specs) {
        final String EOL = "\n";
        Map<String, List<String>> synonyms = specs.getSynonymsMap();
        List<String> synonymNames = new ArrayList<String>();
        if ( specs.hasSynonyms() ) {
            for (String key : synonyms.keySet()) {
                synonymNames.add(key);
            }
            Collections.sort(synonymNames);
        }
        List<String> lines = new ArrayList<String>();
        lines.add(String.format("Constant definitions: %s", specs.getConstantType()));
        lines.add(String.format("fields: %s", specs.getFields()));
        if ( specs.hasOptionalFields() ) {
            lines.add(String.format("optionalFields: %s", specs.getOptionalFields()));
        }
        lines.add("values:");
        for (Object unprocessedEntry: specs.getValues()) {
            lines.add("  - " + unprocessedEntry);
        }
        if ( specs.hasSynonyms() ) {
            lines.add("synonyms:");
            for (String name : synonymNames) {
                List<String> altNames = synonyms.get(name);
                lines.add(String.format("  %s: %s", name, altNames));
            }
        }
        return StringUtils.join(lines, EOL);
    }
}
