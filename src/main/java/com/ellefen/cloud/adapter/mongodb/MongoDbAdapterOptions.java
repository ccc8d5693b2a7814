/*
 * Parses and holds the MongoDB adapter's option settings on top of the shared identifier options.
 * The static block registers the base keys and seven MongoDB keys in defaultProperties. The
 * constructor passes these and the option string to the parent, calls readOptions to fill the
 * fields with defaults applied, and then builds two canonical strings. computeName returns the
 * base options plus schemaformat, and getName returns that text followed by the sampling and
 * varchar settings.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.adapter.IdentifierOptions;
import com.ellefen.cloud.sql.SqlException;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MongoDbAdapterOptions extends IdentifierOptions {
  private static String revision = "$Revision: #3 $";

  static HashMap<String, String> defaultProperties = new HashMap<>();

  public static final Double DEFAULT_VARCHAR_FACTOR = 1.5D;

  private int sampleSize;

  private double defaultVarcharFactor;

  /**
   * True when the factor is written with a trailing x, such as "1.5x"; it decides whether the x is
   * written back into the option string.
   */
  private boolean varcharFactorSuffixed = true;

  private int minVarcharSize;

  private int maxVarcharSize;
  
  private String leadingUnderscoreReplacement;

  private String schemaFormat;

  private String sampleSet;

  private String baseOptionString;

  private String optionString;

  static {
    registerKeys(defaultProperties);

    registerKey(defaultProperties, "columndiscoverysamplesize");
    registerKey(defaultProperties, "defaultvarcharsize");
    registerKey(defaultProperties, "leadingunderscorereplacement");
    registerKey(defaultProperties, "schemaformat");
    registerKey(defaultProperties, "sampleset");
    registerKey(defaultProperties, "minvarcharsize");
    registerKey(defaultProperties, "maxvarcharsize");
  }

  protected MongoDbAdapterOptions(String optionString, 
                                  AdapterErrors errorCoder)
          throws SqlException {
    super(defaultProperties, optionString, errorCoder);

    // This must come before the string building below, which reads the fields that this call sets.
    readOptions();

    StringBuilder output = new StringBuilder();
    appendOptions(output);
    // baseOptionString is taken before the MongoDB-specific pairs are added, so it holds only the
    // base options and schemaformat; sampleset appears in neither string.
    baseOptionString = output.toString();
    // Append the MongoDB-specific options
    output.append("columndiscoverysamplesize");
    output.append("=");
    output.append(this.sampleSize);
    output.append(";");
    output.append("defaultvarcharsize");
    output.append("=");
    output.append(this.defaultVarcharFactor);
    // This instance's parsed setting decides whether the factor is written with the suffix in
    // this string.
    if (this.varcharFactorSuffixed) {
    	output.append("x");
    }
    output.append(";");
    output.append("minvarcharsize");
    output.append("=");
    output.append(this.minVarcharSize);
    output.append(";");
    output.append("maxvarcharsize");
    output.append("=");
    output.append(this.maxVarcharSize);
    output.append(";");
    output.append("leadingunderscorereplacement");
    output.append("=");
    output.append(leadingUnderscoreReplacement);
    output.append(";");

    this.optionString = output.toString();
  }


  @Override
  protected void appendOptions(StringBuilder destination) {
    super.appendOptions(destination);
    destination.append("schemaformat");
    destination.append("=");
    destination.append(schemaFormat);
    destination.append(";");
  }


  @Override
  protected void readOptions() throws SqlException {
    super.readOptions();
    
    this.sampleSize = getInt("columndiscoverysamplesize", -1);
    // A missing key gives -1, and any negative size is replaced by 1000.
    if (this.sampleSize < 0) {
      this.sampleSize = 1000;
    }
    
    String factor = getString("defaultvarcharsize", "1.5x");
    // The pattern needs a leading digit and a final lowercase x, so "2x" gives factor 2.0 with the
    // suffix; group 1 is everything before the x.
    Pattern suffixedVarcharFactor = Pattern.compile("([\\d].*)(x)");
    Matcher m = suffixedVarcharFactor.matcher(factor);
    if (m.matches()) {
    	  double mult = Double.parseDouble(m.group(1));
    	  String c = m.group(2);
    	  if (mult >= 0 && c.equalsIgnoreCase("x")) {
    		  this.defaultVarcharFactor = mult;
    		  varcharFactorSuffixed = true;
    	  }
    } else {
      // Without the x, the whole text is parsed as a plain number: "2" gives 2.0 unsuffixed, while
      // "0.5" is under 1.0 and falls back to the 1.5 default, marked as suffixed.
      this.defaultVarcharFactor = Double.parseDouble(getString("defaultvarcharsize", "1.5x"));
      this.varcharFactorSuffixed = false;
      if (this.defaultVarcharFactor < 1.0) {
     	  this.defaultVarcharFactor = DEFAULT_VARCHAR_FACTOR;
    	  varcharFactorSuffixed = true;
      }
    }

    // The bounds default to 255 and 4000, the leading underscore replacement to "_" and the schema
    // format to normalizeAll.
    this.minVarcharSize = getInt("minvarcharsize", 255);
    this.maxVarcharSize = getInt("maxvarcharsize", 4000);
    this.leadingUnderscoreReplacement = getString("leadingunderscorereplacement", "_");
    this.schemaFormat = getString("schemaformat", "normalizeAll");
    this.sampleSet = getString("sampleset", "");
  }

  @Override
  public String computeName() {
    return this.baseOptionString;
  }

  @Override
  public String getName() {
    return this.optionString;
  }

  public int getSampleSize() {
    return this.sampleSize;
  }


  public double getDefaultVarcharFactor() {
    return this.defaultVarcharFactor;
  }

  public boolean isVarcharFactorSuffixed() {
	  return this.varcharFactorSuffixed;
  }

  public int getMinVarcharSize() {
    return this.minVarcharSize;
  }

  public int getMaxVarcharSize() {
    return this.maxVarcharSize;
  }
  
  public String getLeadingUnderscoreReplacement() {
    return this.leadingUnderscoreReplacement;
  }

  public String getSchemaFormat() {
    return this.schemaFormat;
  }

  public String getSampleSet() {
    return this.sampleSet;
  }

  public static HashMap<String, String> getDefaultProperties() {
    return defaultProperties;
  }
}
