package com.garteren.navigation.app.util;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Each test runs the same five inputs through the four combinations of the two boolean flags. The
 * flags are compact first, then remove district.
 */
public class StringUtilsTest extends TestCase {

  /**
   * With both flags false, the only change is that '#' separators become '/'. Zip codes in
   * brackets and all district parts stay as they are.
   */
  public static void testNormalizeAndCompactifyStreetNameOnlyNormalize() {
          // with the '/' signed string
          String resultString = StringUtils.compactifyAndNormalizeStreetName(
                  "Havnegade/Guldborgsund/Sakskobing[4990]/Guldborgsund/Orehoved[4840]", 
                  false, false);
          String expectedString = "Havnegade/Guldborgsund/Sakskobing[4990]/Guldborgsund/Orehoved[4840]";
          Assert.assertEquals(expectedString, resultString);
          
          // with the '#' signed string
          resultString = StringUtils.compactifyAndNormalizeStreetName(
                  "Havnegade#Guldborgsund#Sakskobing[4990]#Guldborgsund#Orehoved[4840]", 
                  false, false);
          Assert.assertEquals(
                  //expected path
                  "Havnegade/Guldborgsund/Sakskobing[4990]/Guldborgsund/Orehoved[4840]", 
                  //result path
                  resultString);
          
          // some more real world examples
          resultString = StringUtils.compactifyAndNormalizeStreetName(
                  "Lerchenstraße#Oldenburg (Oldb.)#Donnerschwee[26123]", 
                  false, false);
          Assert.assertEquals(
                  //expected path
                  "Lerchenstraße/Oldenburg (Oldb.)/Donnerschwee[26123]", 
                  //result path
                  resultString);
          
          // same as above without a district
          resultString = StringUtils.compactifyAndNormalizeStreetName(
                  "SomeStreetName[98765]", 
                  false, false);
          Assert.assertEquals(
                  //expected path
                  "SomeStreetName[98765]", 
                  //result path
                  resultString);
          
          // same as above without a district and zipcode
          resultString = StringUtils.compactifyAndNormalizeStreetName(
                  "StreetNameWithoutZipCode", 
                  false, false);
          Assert.assertEquals(
                  //expected path
                  "StreetNameWithoutZipCode", 
                  //result path
                  resultString);
  }
 
  /**
   * With only the second flag set, everything from the first separator on is dropped. So
   * "Havnegade/...[4840]" gives "Havnegade", and a name with no separator keeps its bracketed zip
   * code.
   */
  public static void testNormalizeAndCompactifyStreetNameOnlyRemoveDistrict() {
    // with the '/' signed string
    String resultString = StringUtils.compactifyAndNormalizeStreetName(
            "Havnegade/Guldborgsund/Sakskobing[4990]/Guldborgsund/Orehoved[4840]", 
            false, true);
    String expectedString = "Havnegade";
    Assert.assertEquals(expectedString, resultString);
    
    // with the '#' signed string
    resultString = StringUtils.compactifyAndNormalizeStreetName(
            "Havnegade#Guldborgsund#Sakskobing[4990]#Guldborgsund#Orehoved[4840]", 
            false, true);
    Assert.assertEquals(
            //expected path
            "Havnegade", 
            //result path
            resultString);
    
    // some more real world examples
    resultString = StringUtils.compactifyAndNormalizeStreetName(
            "Lerchenstraße#Oldenburg (Oldb.)#Donnerschwee[26123]", 
            false, true);
    Assert.assertEquals(
            //expected path
            "Lerchenstraße", 
            //result path
            resultString);
    
    // same as above without a district
    resultString = StringUtils.compactifyAndNormalizeStreetName(
            "SomeStreetName[98765]", 
            false, true);
    // A name with no separator comes back unchanged here. This shows the bracket is only stripped
    // when compacting.
    Assert.assertEquals(
            //expected path
            "SomeStreetName[98765]", 
            //result path
            resultString);
    
    // same as above without a district and zipcode
    resultString = StringUtils.compactifyAndNormalizeStreetName(
            "StreetNameWithoutZipCode", 
            false, true);
    Assert.assertEquals(
            //expected path
            "StreetNameWithoutZipCode", 
            //result path
            resultString);
    }
 
  /**
   * Compacting keeps the first and the last part and strips the bracketed zip code. Example:
   * "A/B/C[4990]/B/D[4840]" gives "A/D", and "X[98765]" gives "X".
   */
  public static void testNormalizeAndCompactifyStreetNameOnlyCompact() {
    // with the '/' signed string
    String resultString = StringUtils.compactifyAndNormalizeStreetName(
            "Havnegade/Guldborgsund/Sakskobing[4990]/Guldborgsund/Orehoved[4840]", 
            true, false);
    String expectedString = "Havnegade/Orehoved";
    Assert.assertEquals(expectedString, resultString);
    
    // with the '#' signed string
    resultString = StringUtils.compactifyAndNormalizeStreetName(
            "Havnegade#Guldborgsund#Sakskobing[4990]#Guldborgsund#Orehoved[4840]", 
            true, false);
    Assert.assertEquals(
            //expected path
            "Havnegade/Orehoved", 
            //result path
            resultString);
    
    // some more real world examples
    resultString = StringUtils.compactifyAndNormalizeStreetName(
            "Lerchenstraße#Oldenburg (Oldb.)#Donnerschwee[26123]", 
            true, false);
    // With three parts, the middle one, "Oldenburg (Oldb.)", is dropped. The last part keeps only
    // its name, "Donnerschwee".
    Assert.assertEquals(
            //expected path
            "Lerchenstraße/Donnerschwee", 
            //result path
            resultString);
    
    // same as above without a district
    resultString = StringUtils.compactifyAndNormalizeStreetName(
            "SomeStreetName[98765]", 
            true, false);
    Assert.assertEquals(
            //expected path
            "SomeStreetName", 
            //result path
            resultString);
    
    // same as above without a district and zipcode
    resultString = StringUtils.compactifyAndNormalizeStreetName(
            "StreetNameWithoutZipCode", 
            true, false);
    Assert.assertEquals(
            //expected path
            "StreetNameWithoutZipCode", 
            //result path
            resultString);
    }
 
  /**
   * When both flags are set, removing the district wins over compacting, leaving just the street
   * name, with any zip code also stripped.
   */
  public static void testNormalizeAndCompactifyStreetNameCompactAndRemoveDistrict() {
    // with the '/' signed string
    String resultString = StringUtils.compactifyAndNormalizeStreetName(
            "Havnegade/Guldborgsund/Sakskobing[4990]/Guldborgsund/Orehoved[4840]", 
            true, true);
    String expectedString = "Havnegade";
    Assert.assertEquals(expectedString, resultString);
    
    // with the '#' signed string
    resultString = StringUtils.compactifyAndNormalizeStreetName(
            "Havnegade#Guldborgsund#Sakskobing[4990]#Guldborgsund#Orehoved[4840]", 
            true, true);
    Assert.assertEquals(
            //expected path
            "Havnegade", 
            //result path
            resultString);
    
    // some more real world examples
    resultString = StringUtils.compactifyAndNormalizeStreetName(
            "Lerchenstraße#Oldenburg (Oldb.)#Donnerschwee[26123]", 
            true, true);
    Assert.assertEquals(
            //expected path
            "Lerchenstraße", 
            //result path
            resultString);
    
    // same as above without a district
    resultString = StringUtils.compactifyAndNormalizeStreetName(
            "SomeStreetName[98765]", 
            true, true);
    Assert.assertEquals(
            //expected path
            "SomeStreetName", 
            //result path
            resultString);
    
    // same as above without a district and zipcode
    resultString = StringUtils.compactifyAndNormalizeStreetName(
            "StreetNameWithoutZipCode", 
            true, true);
    Assert.assertEquals(
            //expected path
            "StreetNameWithoutZipCode", 
            //result path
            resultString);
    }
 
}
