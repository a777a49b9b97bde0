package com.midadex.soleng.urlformatter.seo;

import com.midadex.soleng.urlformatter.UrlState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces matches for a regular expression in the input string with
 * a particular formatted replacement value.
 */
public class RegexStringFormatter implements StringFormatter {
  /** The compiled regular expression pattern **/
  private Pattern mPattern = null;
  /**
   * Return the regular expression pattern string as set on the Java
   * java.util.regex.Pattern.
   * @return pattern as a string.
   */
  public String getPattern() {
    // Throws NullPointerException until setPattern has been called.
    return mPattern.toString();
  }
  /**
   * Set the regular expression pattern by compiling against the supplied
   * pattern string.
   * @param pPattern The regular expression pattern to compile.
   */
  public void setPattern(String pPattern) {
    // An invalid pattern throws PatternSyntaxException here, at configuration time, rather than
    // when formatting.
    mPattern = Pattern.compile(pPattern);
  }
  /** The replacement value to substitute for all matches of the regex pattern. **/
  private String mReplacement = null;
  /**
   * Return the replacement value to substitute for all matches of the regex pattern.
   * @return The replacement value.
   */
  public String getReplacement() {
    return mReplacement;
  }
  /**
   * Set the replacement value to substitute for all matches of the regex pattern.
   * @param pReplacement The replacement value.
   */
  public void setReplacement(String pReplacement) {
    mReplacement = pReplacement;
  }
  /** Boolean flag that indicates whether or not to replace all instances of the pattern. **/
  private boolean mReplaceAll = true;
  /**
   * Return the boolean flag that indicates whether or not to replace all matches
   * of the pattern.
   * @return true if all matches are to be replaced; false if only the first should
   * be replaced.
   */
  public boolean getReplaceAll() {
    return mReplaceAll;
  }
  /**
   * Set a boolean flag that indicates whether or not to replace all matches
   * of the pattern.
   * @param pReplaceAll true if all matches are to be replaced; false if only the first should
   * be replaced.
   */
  public void setReplaceAll(boolean pReplaceAll) {
    mReplaceAll = pReplaceAll;
  }
  
  /**
   * Perform the regex replacement on the input string and return the new output string.
   * @param pUrlState The UrlState object that contains the UrlFormatter and other
   *  critical formatting information.
   * @param pString The string to perform the regex replacement on.
   * @return The updated string.
   */
  public String format(UrlState pUrlState, String pString) {
    // Both the pattern and the replacement must be set first; a null replacement fails inside the
    // Matcher call.
    Matcher matcher = mPattern.matcher(pString);
    // In the replacement, '$' and '\' are group references and escapes rather than literal
    // characters. For example, pattern "\s+" with replacement "-" turns "a  b c" into "a-b-c", or
    // into "a-b c" when only the first match is replaced.
    if(mReplaceAll) {
      return matcher.replaceAll(mReplacement);
    } else {
      return matcher.replaceFirst(mReplacement);
    }
  }
}
