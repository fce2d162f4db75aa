/*
 * Lists database versions as constants, each holding an int whose digits follow the constant name,
 * as in LAGO_6_1_5 = 60105. valueOf(int) maps a stored number back to a constant. The getDbv
 * methods slice the number's decimal string into its parts, and getBlockFor gathers the constants
 * that share its first three digits.
 */
package com.drasalor.lago.model.datasets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public enum LagoDbVersionEnum {


    /**
     * LAGO_5_10 and LAGO_5_10_0 share 51000. LATEST reads LAGO_6_13_2.value while the constants
     * are created, so it must stay declared after that constant.
     */
    UNDEF(0)
  ,  LAGO_4_13_0(41300)

  ,  LAGO_5_7_0(50700)
  ,  LAGO_5_8_0(50800)
  ,  LAGO_5_9_0(50900)
  ,  LAGO_5_10(51000)
  ,  LAGO_5_10_0(51000)
  ,  LAGO_5_11_0(51100)
  ,  LAGO_5_12_0(51200)
  ,  LAGO_5_14_0(51400)
  ,  LAGO_5_15_0(51500)
  ,  LAGO_5_16_0(51600)
  ,  LAGO_5_17_0(51700)
  ,  LAGO_5_18_0(51800)
  ,  LAGO_5_19_0(51900)
  ,  LAGO_5_20_0(52000)
  ,  LAGO_5_21_0(52100)
  ,  LAGO_5_22_0(52200)
  ,  LAGO_5_23_0(52300)

  ,  LAGO_6_1_0(60100)
  ,  LAGO_6_1_1(60101)
  ,  LAGO_6_1_2(60102)
  ,  LAGO_6_1_3(60103)
  ,  LAGO_6_1_4(60104)
  ,  LAGO_6_1_5(60105)
  ,  LAGO_6_1_6(60106)
  ,  LAGO_6_1_7(60107)
  ,  LAGO_6_1_8(60108)
  ,  LAGO_6_1_9(60109)

  ,  LAGO_6_2_0(60200)
  ,  LAGO_6_2_1(60201)

  ,  LAGO_6_3_0(60300)
  ,  LAGO_6_3_1(60301)

  ,  LAGO_6_4_0(60400)
  ,  LAGO_6_4_1(60401)
  ,  LAGO_6_4_2(60402)
  ,  LAGO_6_4_3(60403)
  ,  LAGO_6_4_4(60404)
  ,  LAGO_6_4_5(60405)

  ,  LAGO_6_5_0(60500)
  ,  LAGO_6_5_1(60501)
  ,  LAGO_6_5_2(60502)
  ,  LAGO_6_5_3(60503)
  ,  LAGO_6_5_4(60504)

  ,  LAGO_6_6_0(60600)
  ,  LAGO_6_6_1(60601)
  ,  LAGO_6_6_2(60602)
  ,  LAGO_6_6_3(60603)
  ,  LAGO_6_6_4(60604)
  ,  LAGO_6_6_5(60605)
  ,  LAGO_6_6_6(60606)

  ,  LAGO_6_7_0(60700)
  ,  LAGO_6_7_1(60701)
  ,  LAGO_6_7_2(60702)
  ,  LAGO_6_7_3(60703)
  ,  LAGO_6_7_4(60704)
  ,  LAGO_6_7_5(60705)
  ,  LAGO_6_7_6(60706)
  ,  LAGO_6_7_7(60707)
  ,  LAGO_6_7_8(60708)
  ,  LAGO_6_7_9(60709)
  ,  LAGO_6_7_10(60710)
  ,  LAGO_6_7_11(60711)

  ,  LAGO_6_8_0(60800)
  ,  LAGO_6_8_1(60801)
  ,  LAGO_6_8_2(60802)

  ,  LAGO_6_9_0(60900)
  ,  LAGO_6_9_1(60901)
  ,  LAGO_6_9_2(60902)
  ,  LAGO_6_9_3(60903)
  ,  LAGO_6_9_4(60904)

  ,  LAGO_6_10_0(61000)
  ,  LAGO_6_10_1(61001)
  ,  LAGO_6_10_2(61002)

  ,  LAGO_6_11_0(61100)
  ,  LAGO_6_11_1(61101)
  ,  LAGO_6_11_2(61102)
  ,  LAGO_6_11_3(61103)
  ,  LAGO_6_11_4(61104)
  ,  LAGO_6_11_5(61105)
  ,  LAGO_6_11_6(61106)
  ,  LAGO_6_11_7(61107)

  ,  LAGO_6_12_0(61200)
  ,  LAGO_6_12_1(61201)
  ,  LAGO_6_12_2(61202)
  ,  LAGO_6_12_3(61203)
  ,  LAGO_6_12_4(61204)

  ,  LAGO_6_13_0(61300)
  ,  LAGO_6_13_1(61301)
  ,  LAGO_6_13_2(61302)

  ,  LATEST(LAGO_6_13_2.value);

  //********************************************* FIELDS ********************************************

  public final int value;

  //******************************************** METHODS ********************************************

  LagoDbVersionEnum(int value) {
    this.value = value;
  }

  public int getDbvmivi() {
    String v = String.valueOf(value);
    // For a five-digit value such as 61203 this reads characters 1 and 2, "12", giving 12.
    return v.length()==6 ? Integer.parseInt(v.substring(2,4)) : Integer.parseInt(v.substring(1,3));
  }

  public int getDbvmavi() {
    String v = String.valueOf(value);
    return Integer.parseInt( v.substring(0,1));
  }

  public int getDbvsrvi() {
    String v = String.valueOf(value);
    // Takes the last two digits, so 61203 gives 3 and 60710 gives 10.
    return (v.length()==6) ? Integer.parseInt(v.substring(4,6)) : Integer.parseInt(v.substring(3,5));
  }

  public static LagoDbVersionEnum valueOf(int value) {
    // Scans in declaration order, so 51000 yields LAGO_5_10 and 61302 never yields LATEST;
    // unmatched numbers give UNDEF.
    return Arrays.stream(values())
      .filter(e -> e.value == value)
      .findFirst()
      .orElse(UNDEF);
  }

  public int getValue() {
    return value;
  }

  public static List<LagoDbVersionEnum> getBlockFor(LagoDbVersionEnum baseVersion) {
    // Integer division drops the last two digits, so 60403 gives the block 60400 to 60499.
    int blockStart = (baseVersion.value / 100) * 100;
    int blockEnd = blockStart + 99;

    // The TreeSet orders by value and ignores a constant whose value is already present, which
    // keeps LATEST out beside LAGO_6_13_2.
    Set<LagoDbVersionEnum> unique = new TreeSet<>(Comparator.comparingInt(LagoDbVersionEnum::getValue));
    // The strict lower bound skips the block's base, so LAGO_6_4_0 yields LAGO_6_4_1 through
    // LAGO_6_4_5.
    Arrays.stream(values())
      .filter(v -> v.value > blockStart && v.value <= blockEnd)
      .forEach(unique::add);

    return new ArrayList<>(unique);
  }
}
