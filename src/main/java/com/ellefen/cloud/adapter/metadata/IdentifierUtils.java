package com.ellefen.cloud.adapter.metadata;

import java.util.HashSet;

public class IdentifierUtils {

  /* Return the key, or the key with a numeric suffix, that is not yet in the set, kept within 128 characters. */
  public static String makeUnique(String key, HashSet<String> names) {

    // Names over 128 characters are cut first; later suffixes shorten further. For example, a
    // 128-character name with "_12" keeps 125 characters.
    String name = key;
    int next = 1;

    if(name.length() > 128) {
      name = name.substring(0, 128);
    }
    String value = name;
    while(names.contains(value) ) {
      String suffix = "_" + Integer.toString(next++);
      // The base is trimmed again whenever the suffix grows longer, so the result never goes over
      // 128 characters.
      if(name.length() + suffix.length() > 128) {
        name = name.substring(0, 128 - suffix.length());
      }
      value = name + suffix;
    }

    return value;
  }
  
  /**
   * Replace leading underscore character in an identifier with another character, if present. 
   * @param name Name to be updated, which may start with "_"
   * @param replacement Character to use in place of the underscore.
   * @return Updated name.
   */
  public static String replaceLeadingUnderscore(String name, String replacement) {
    // Throws on an empty name because of charAt(0); null is returned as null.
    return (null != name && !("_".equals(replacement)) && name.charAt(0) == '_')
      ? replacement + name.substring(1)
      : name;
  }

  /**
   * Reduce the size of the name to make it fit in the 128-character limit.
   * Parts separated by "_" are cut to three characters each, then leading characters are dropped.
   * @param name Original name to be shortened.
   * @return Replacement name, reduced to 128 or fewer characters.
   */
  public static String shortenName(String name) {
    String shortName = name;
    String parts[] = shortName.split("_");
    // Parts are cut to three characters one at a time until the joined name is under 128, then
    // cutting stops.
    if (parts.length > 1) {
      for (int j=0 ; j<parts.length ; ++j) {
        if (parts[j].length() > 3) {
          parts[j] = parts[j].substring(0,3);
          shortName = "";
          for (int k=0 ; k<parts.length ; ++k) {
            shortName += parts[k];
            if (k+1 < parts.length) {
              shortName += "_";
            }
          }
          if (shortName.length() < 128) {
            break;
          }
        }
      }
    }

    // Drops leading characters and any leading underscores that become exposed, but always keeps
    // at least one character.
    while (shortName.length() > 128) {
      shortName = shortName.substring(1);
      while (shortName.charAt(0) == '_' && 1 != shortName.length()) {
        shortName = shortName.substring(1);
      }
    }
    return shortName;
  }

}
