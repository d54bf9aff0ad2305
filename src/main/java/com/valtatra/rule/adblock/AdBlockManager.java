/*
 * Keeps one process-wide ad-blocking state built from three rule text files. The files are copied
 * from bundled assets or from an update stream into app-private storage, then read back line by
 * line into in-memory tables by the three load methods, which therefore have to run after a copy.
 * Request rules become case-insensitive regular expressions indexed under their wildcard-free
 * 8-character substrings; shouldBlock cuts the same substrings from a request URL, confirms any
 * hit with a full regex match plus option checks, and caches the answer. Extra rules are grouped
 * by a URL fragment and turned by getBlockScript into a JavaScript module that removes, clicks or
 * hides page elements on a timer. A separate list of normalized white-list entries answers
 * isWhiteDomain.
 */
package com.valtatra.rule.adblock;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Pair;

import com.valtatra.RuleManager;
import com.valtatra.common.utils.MultiValueMap;
import com.valtatra.common.utils.UrlUtils2;
import com.valtatra.rule.model.Adrule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Created lazily through getInstance. Only getBlockScript, markProcessed and clearProcessed are
 * synchronized. No method here empties keyIndex, ruleOptions, domainRules, matchCache,
 * whiteDomains or ruleGroups, so loading a file again adds to what is already held instead of
 * replacing it.
 */
public class AdBlockManager {
    /**
     * Volatile so the double-checked test in getInstance sees a fully constructed object from
     * other threads.
     */
    private static volatile AdBlockManager instance = null;

    /**
     * Maps a converted pattern to itself when one of its 8-character windows begins with '*';
     * indexKeys drops the entry again if the pattern also claimed more than one plain key.
     */
    private HashMap<String, String> suffixRules = new HashMap<>();
    /**
     * Lookup key to converted regex. The key is an 8-character substring with no '*'; the first
     * pattern to claim a key keeps it, and later patterns sharing that substring cannot be reached
     * through it.
     */
    private HashMap<String, String> keyIndex = new HashMap<>();
    /**
     * Key to the option string of the rule that claimed it: "uri" or "fulluri", followed by the
     * comma-joined text found after '$' in the rule, for example "uri,third-party".
     */
    private HashMap<String, String> ruleOptions = new HashMap<>();
    /**
     * URLs already counted by markProcessed since the last clearProcessed.
     */
    private ArrayList<String> processedUrls = new ArrayList<>();
    /**
     * Domain to element-hiding selector text; several selectors for one domain are joined with " ,
     * ".
     */
    private HashMap<String, String> domainRules = new HashMap<>();
    /**
     * Key is the page URL, a newline and the request URL; the value is "1" for block and "0" for
     * allow.
     */
    private HashMap<String, String> matchCache = new HashMap<>();
    /**
     * Normalized white-list entries in file order; duplicates are kept and lookup is a linear
     * scan.
     */
    private ArrayList<String> whiteDomains = new ArrayList<>();
    /**
     * URL fragment, the first comma field of an extra rule line, to its element rules in file
     * order.
     */
    private ConcurrentHashMap<String, ArrayList<AdRule>> ruleGroups = new ConcurrentHashMap<>();

    private AdBlockManager() {

    }

    /**
     * One line of the extra rules file after splitting on commas: field 0 is the group key, fields
     * 1 and 2 are the element and action numbers, and fields from 3 on form the selector. A
     * non-numeric field 1 or 2, or a line with fewer than three fields, throws from the
     * constructor; loadExtraRules catches that and stops reading the rest of the file.
     */
    private class AdRule {
        private int elementType;
        private int actionType;
        private String selector;

        AdRule(String[] r) {
            if (r != null) {
                this.elementType = Integer.parseInt(r[1]);
                this.actionType = Integer.parseInt(r[2]);
                this.selector = joinSelector(r);
            }
        }

        /**
         * Puts back the commas removed by the split, so a selector that itself held commas
         * survives: fields {"site","0","0","a","b"} give "a,b", four fields give the last one
         * unchanged, and three or fewer give an empty string.
         */
        private String joinSelector(String[] r) {
            StringBuilder sb = new StringBuilder();
            if (r != null) {
                for (int i = 3; i < r.length; i++) {
                    sb.append(r[i]);
                    if (r.length > 4 && i < r.length - 1) {
                        sb.append(",");
                    }
                }
            }
            return sb.toString();
        }
    }

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static AdBlockManager getInstance() {
        if (instance == null) {
            synchronized (AdBlockManager.class) {
                if (instance == null) {
                    instance = new AdBlockManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从assert目录下复制广告规则
     */
    public void loadAssetRules(Context context) {
        if (context == null) {
            return;
        }
        // Each copy passes a null Adrule, so bundled files never record a rule version, and a
        // successful copy overwrites whatever private file an earlier update wrote.
        copyAssetRule(context, "js/libadblockrules.txt");
        copyAssetRule(context, "js/libadblockextrules.txt");
        copyAssetRule(context, "js/libadwhitedomainrules.txt");
    }

    /**
     * 从path复制广告规则
     */
    private void copyAssetRule(Context context, String path) {
        // Drops everything up to the first '/', so "js/libadblockrules.txt" is stored as
        // "libadblockrules.txt", the name the load methods open.
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        AssetManager assets = context.getAssets();
        try {
            // Any failure, including a missing asset or a write error, is swallowed here; a
            // failure before the output file is opened leaves the previous private copy as it was.
            InputStream file = assets.open(path);
            writeRuleFile(context, path.substring(path.indexOf("/") + 1), file, null);
        } catch (Exception e) {
        }
    }

    /**
     * 更新广告规则
     */
    public void updateRules(Context context, InputStream inputStream, Adrule adrule) throws IOException {
        // An unknown rule name maps to a null file name, which writeRuleFile treats as empty, so
        // nothing is written, no version is stored and the stream is left open for the caller.
        if (context == null || adrule == null || inputStream == null) {
            return;
        }
        writeRuleFile(context, ruleFileName(adrule.getName()), inputStream, adrule);
    }

    /**
     * 更新广告规则
     */
    private void writeRuleFile(Context context, String fileName, InputStream file, Adrule adrule) throws IOException {
        // Copies the stream line by line into a private file, replacing its old content, ending
        // every line with the platform line separator and reading with the platform default
        // charset. The version is recorded only when the copy finished without throwing, because
        // an exception skips the code after the try block.
        if (context == null || TextUtils.isEmpty(fileName) || file == null) {
            return;
        }
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(file);
            bufferedReader = new BufferedReader(inputStreamReader);
            FileOutputStream output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(output));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                bufferedWriter.write(line);
                bufferedWriter.newLine();
                bufferedWriter.flush();
            }
        } finally {
            // Closing the reader also closes the stream that was passed in.
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (bufferedWriter != null) {
                bufferedWriter.close();
            }
        }
        // Null for asset copies, so only server updates store a version.
        if (adrule != null) {
            applyRuleVersion(adrule);
        }
    }

    /**
     * Names other than the three known ones store nothing.
     */
    private void applyRuleVersion(Adrule rule) {
        if (rule == null) {
            return;
        }
        String name = rule.getName();
        String version = rule.getVersion();
        if (TextUtils.equals("abp_rule", name)) {//广告规则
            AdBlockPrefs.setAbpVersion(version);
        } else if (TextUtils.equals("ex_rule", name)) {//广告规则扩展集
            AdBlockPrefs.setExVersion(version);
        } else if (TextUtils.equals("white_list", name)) {//广告规则白名单
            AdBlockPrefs.setWhitelistVersion(version);
        }
    }

    /**
     * 根据服务器文件指定的规则名称返回相应规则文件名称
     */
    private String ruleFileName(String name) {
        // Must stay in step with the file names opened by loadBlockRules, loadExtraRules and
        // loadWhiteDomains and with the asset names copied by loadAssetRules.
        if (TextUtils.equals("abp_rule", name)) {//广告规则
            return "libadblockrules.txt";
        } else if (TextUtils.equals("ex_rule", name)) {//广告规则扩展集
            return "libadblockextrules.txt";
        } else if (TextUtils.equals("white_list", name)) {//广告规则白名单
            return "libadwhitedomainrules.txt";
        }
        return null;
    }

    /**
     * 解析广告规则
     */
    public void loadBlockRules(Context context) {
        // Feeds every line of the private request-rule file to parseLine, which fills keyIndex,
        // ruleOptions, suffixRules and domainRules; the regex it returns is not kept. A missing
        // file or a line that throws is logged and ends the load, keeping whatever was added
        // before.
        if (context == null) {
            return;
        }
        BufferedReader bufferedReader = null;
        try {
            FileInputStream file = context.openFileInput("libadblockrules.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(file);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                parseLine(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops trailing characters at or below ' ', which covers spaces, tabs, carriage returns and
     * other control characters: "ads.js \r" becomes "ads.js". Null or empty input gives "", and
     * the original string is returned when nothing was trimmed.
     */
    private String trimTrailing(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int len = str.length();
        char[] val = str.toCharArray();
        int off = 0;
        while (len > 0 && val[off + len - 1] <= ' ') {
            len--;
        }
        return len < str.length() ? str.substring(0, len) : str;
    }

    /**
     * Compiles the pattern afresh on every call with Apache ORO in Perl5 syntax, case-insensitive,
     * and uses contains, so a match anywhere in the input counts: ("subdocument",
     * "uri,subdocument") is true. A pattern that fails to compile is logged and counts as no
     * match.
     */
    private boolean regexMatches(String pattern, String input) {
        boolean matched;
        try {
            Pattern pattern1 = new Perl5Compiler().compile(pattern, Perl5Compiler.CASE_INSENSITIVE_MASK);
            matched = new Perl5Matcher().contains(new PatternMatcherInput(input), pattern1);
        } catch (Exception e) {
            e.printStackTrace();
            matched = false;
        }
        return matched;
    }

    /**
     * Same compile-and-contains test as regexMatches, used by indexKeys for its wildcard checks.
     */
    private boolean regexContains(String pattern, String input) {
        boolean matched;
        try {
            Pattern pattern1 = new Perl5Compiler().compile(pattern, Perl5Compiler.CASE_INSENSITIVE_MASK);
            matched = new Perl5Matcher().contains(new PatternMatcherInput(input), pattern1);
        } catch (Exception e) {
            e.printStackTrace();
            matched = false;
        }
        return matched;
    }

    private void validateRule(String line) {
        if (TextUtils.isEmpty(line)) {
            return;
        }
        line = line.substring(2);
        if (line.indexOf('\'') > -1) {
            return;
        }
        if (line.indexOf(':') > -1) {
            if (regexMatches(".*\\[.*:.*\\].*", line) == false) {
                return;
            }
        }
    }

    /**
     * Appends to any selector text already stored for the domain: ".ad" and then "#top" for one
     * domain give ".ad , #top".
     */
    private void addDomainRule(String domain, String filter) {
        String existingFilters = domainRules.get(domain);
        if (existingFilters != null) {
            String newFilters = existingFilters + " , " + filter;
            domainRules.put(domain, newFilters);
        } else {
            domainRules.put(domain, filter);
        }
    }

    /**
     * Splits at the first separator into a domain list and a selector, for example
     * "example.com##.banner" into "example.com" and ".banner". Lines with no text after the
     * separator are ignored.
     */
    private void parseDomainRule(String line, String separator) {
        if (TextUtils.isEmpty(line) || TextUtils.isEmpty(separator)) {
            return;
        }
        String[] parts = line.split(separator, 2);
        if (parts == null || parts.length <= 1) {
            return;
        }
        // Selectors with a single quote are dropped, and a selector with ':' is kept only when a
        // '[' comes before the colon and a ']' after it, as in "a[href:x]"; "a:hover" is dropped.
        if (parts[1].indexOf('\'') > -1) {
            return;
        }
        if (parts[1].indexOf(':') > -1) {
            if (regexMatches(".*\\[.*:.*\\].*", parts[1]) == false) {
                return;
            }
        }

        // A leading '~' is stripped, so such a domain stores the selector the same way as one
        // without it; the literal entry "~pregecko2" is skipped.
        if (parts[0].indexOf(',') > -1) {
            String[] domains = parts[0].split(",", -1);
            if (domains == null) {
                return;
            }
            for (int i = 0; i < parts.length; i++) {
                String domain = domains[i];
                if (TextUtils.equals(domain, "~pregecko2")) {
                    continue;
                }
                if (domain.charAt(0) == '~') {
                    domain = domain.substring(1);
                }
                addDomainRule(domain.trim(), parts[1]);
            }
        } else {
            addDomainRule(parts[0], parts[1]);
        }
    }

    /**
     * 将规则字符串转换为正则表达
     */
    private String toRegex(String orig) {
        // Turns a filter-list pattern into an ORO regex: a leading '*' is dropped, other '*'
        // become ".*", '?', brackets and parentheses are escaped, '^', '+' and '|' are removed,
        // and every other character is copied as is, so '.' keeps its regex meaning.
        // "ad*img?x=(1)" gives "ad.*img\?x=\(1\)". matchesRule runs request URLs through the same
        // conversion so their substrings line up with the indexed keys.
        StringBuilder tokenPattern = new StringBuilder();
        // Null or empty input gives null, which matchesRule reads as no match.
        if (TextUtils.isEmpty(orig)) {
            return null;
        }
        if (orig.charAt(0) == '*') {
            orig = orig.substring(1);
        }
        int i = 0;
        while (true) {
            char c = orig.charAt(i);
            switch (c) {
                case '?':
                    tokenPattern.append("\\?");
                    break;
                case '^':
                case '+':
                    break;
                case '[':
                    tokenPattern.append("\\[");
                    break;
                case ']':
                    tokenPattern.append("\\]");
                    break;
                case '(':
                    tokenPattern.append("\\(");
                    break;
                case ')':
                    tokenPattern.append("\\)");
                    break;
                case '|':
                    break;
                case '*':
                    tokenPattern.append(".*");
                    break;
                default:
                    tokenPattern.append(orig.charAt(i));
            }
            ++i;
            if (i >= orig.length()) break;

        }
        int size = tokenPattern.length();
        // A trailing ".*" adds nothing to a contains-style match, so it is cut: "banner*" becomes
        // "banner.*" and then "banner". Only the last two characters are removed, and only when
        // they are ".*".
        if (tokenPattern.length() > 1 && tokenPattern.charAt(size - 1) == '*') {
            size -= 2;
            if (tokenPattern.charAt(size) == '.') {
                tokenPattern = new StringBuilder(tokenPattern.substring(0, size));
            }
        }
        return tokenPattern.toString();
    }

    /**
     * 为正则表达中每8个字符的子串建立匹配关键字索引
     */
    private void indexKeys(String pattern, String filter) {
        // Patterns shorter than 8 characters produce no key and so can never block a request. Keys
        // are cut from the right end leftwards, and a pattern that shares substrings with an
        // earlier one is reached only through windows no earlier pattern claimed.
        if (pattern == null) {
            return;
        }
        int len = pattern.length();
        // Slash-delimited patterns that still hold '^', '$' or '*' after conversion are not
        // indexed at all.
        if (this.regexContains("^/.*[\\^\\$\\*].*/$", pattern)) {
            return;
        }

        // Counts only the plain keys this pattern newly claimed.
        int collisions = 0;
        // Add an entry for every substring of length 8
        for (int start = len - 8; start >= 0; start--) {
            // For "adserver.js" (length 11) the windows are "erver.js", "server.j", "dserver." and
            // "adserver", in that order.
            String key = pattern.substring(start, start + 8);
            // Keys without wildcards that are not indexed yet point to the pattern
            if (!regexContains("[\\*]", key) && keyIndex.get(key) == null) {
                // Key the key to the pattern
                keyIndex.put(key, pattern);

                // Key the key to the filter to use
                ruleOptions.put(key, filter);

                // Count the number of keys added
                collisions++;
            } else if (regexContains("^\\*", key) && suffixRules.get(pattern) == null) {
                // Remember that we already have a rule for this pattern
                suffixRules.put(pattern, pattern);

                // Remember the filters for this rule
                ruleOptions.put(key, filter);
            }
        }

        // More than one key was indexed, so the suffix entry for this pattern is dropped
        if (collisions > 1) {
            if (suffixRules.get(pattern) != null) {
                suffixRules.remove(pattern);
            }
        }
    }

    /**
     * 将规则转换成正则表达并为匹配关键字建立索引
     *
     * @param filter  规则限制条件
     * @param pattern 匹配规则
     * @return 返回广告规则的正则表达
     */
    private String convertRule(String filter, String pattern) {
        // Splits off the options after '$', appends them to the base marker, then converts and
        // indexes the pattern. "ads.js$third-party" with "uri" gives pattern "ads.js" and options
        // "uri,third-party"; "a$b$c" keeps "ab" as pattern and "c" as options. A rule that starts
        // with '$' gives null and is not indexed.
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(filter)) {
            return "";
        }
        // The -1 limit keeps trailing empty parts, so "ads$" gives {"ads", ""} and takes the last
        // branch with no option added.
        String[] parts = pattern.split("\\$", -1);
        if (TextUtils.equals(parts[0], "")) {
            return null;
        }
        if (parts.length > 2 && TextUtils.equals(parts[1], "") == false && TextUtils.equals(parts[2], "") == false) {
            pattern = parts[0] + parts[1];
            filter += "," + parts[2];
        } else if (parts.length > 1 && TextUtils.equals(parts[1], "") == false) {
            pattern = parts[0];
            filter += "," + parts[1];
        } else {
            pattern = parts[0];
        }
        // Any rule whose options contain "subdocument" anywhere, in any letter case, is left out
        // of the index.
        if (regexMatches("subdocument", filter)) {
            return null;
        }
        String regex = toRegex(pattern);
        this.indexKeys(regex, filter);
        return regex;
    }

    /**
     * Returns the converted regex for request rules and null for everything else. Blank lines,
     * lines opening with a space, '!', '[' or a character at or below code 0, and "@@" rules are
     * skipped before trimming, so "@@" rules are not applied.
     */
    private String parseLine(String line) {
        if (line == null || line.length() == 0) {
            return null;
        }

        if (line.charAt(0) == ' ' || line.charAt(0) == '!' || line.charAt(0) <= ((char) 0)) {
            return null;
        }
        if (line.length() > 1 && line.charAt(0) == '@' && line.charAt(1) == '@') {
            return null;
        }
        if (line.charAt(0) == '[') {
            return null;
        }
        line = trimTrailing(line);
        String subStr;
        // Every line beginning with '#' stops here, so the domain-rule branches below see only
        // lines whose '#' comes after the first character.
        if (line.charAt(0) == '#' && line.charAt(0) == '#') {
            validateRule(line);
            return null;
        }
        if (line.charAt(0) == '#') {
            return null;
        } else if (line.contains("##")) {
            parseDomainRule(line, "##");
            return null;
        }
        // A single '#' anywhere splits the line the same way, with the text before it taken as the
        // domain list.
        if (line.indexOf('#') > -1) {
            parseDomainRule(line, "#");
            return null;
        } else if (line.length() > 1 && line.charAt(0) == '|' && line.charAt(1) == '|') {
            subStr = line.substring(2);
            subStr = convertRule("fulluri", subStr);
            return subStr;
        } else if (line.charAt(0) == '|') {
            subStr = line.substring(1);
            subStr = convertRule("fulluri", subStr);
            return subStr;
        }
        // Everything else is a plain request rule with the "uri" marker.
        subStr = convertRule("uri", line);
        return subStr;
    }

    /**
     * 返回url是否做广告可以block
     *
     * @param regexPattern 匹配广告的正则表达
     * @param filtersFound 匹配关键字
     * @param url          原始的url字符串
     * @param documentUrl  应用程序当前的页面地址
     * @return 是否可以block
     */
    private boolean isBlockedBy(String regexPattern, String filtersFound, String url, String documentUrl) {
        // The page itself is never blocked, nor a page whose address matches the rule.
        if (documentUrl != null && (documentUrl.equalsIgnoreCase(url) || this.regexMatches(regexPattern, documentUrl))) {
            // With a null documentUrl both page checks and the option checks below are skipped,
            // and the answer depends on the regex match alone.
            return false;
        }

        //  If the url doesnt match the rule, it was a hash collision, return false.
        if (!this.regexMatches(regexPattern, url)) {
            return false;
        }

        // Options stored for the matched key
        String filter = this.ruleOptions.get(filtersFound);
        // filtersFound is the 8-character key that led here, not the pattern; it selects the
        // option string stored by indexKeys. Options are split on commas and only parts containing
        // "domain=~" are read: the text after that marker is a '|'-separated domain list, each
        // entry losing a leading '~', and the request is allowed when an entry normalizes to the
        // same string as the page URL.
        if (filter != null && regexMatches(",third-party", filter) && documentUrl != null) {
            if (this.regexMatches(regexPattern, documentUrl)) {
                return false;
            }
        }
        // If the rule has filters we have to search for excluded domains
        if (filter != null && documentUrl != null) {

            String[] options = filter.split(",");
            for (int i = 0; i < options.length; i++) {
                if (options[i] != null) {
                    if (options[i].contains("domain=~")) {
                        // For "domain=~a.com|~b.org" the list is "a.com|~b.org", giving entries
                        // "a.com" and "b.org".
                        int iIndex = options[i].indexOf("domain=~");
                        String strDomain = options[i].substring(iIndex + "domain=~".length());

                        if (!TextUtils.isEmpty(strDomain)) {
                            String[] arrayDomain = strDomain.split("\\|");

                            for (int j = 0; j < arrayDomain.length; j++) {
                                String sDomain = arrayDomain[j];
                                if (sDomain != null && sDomain.startsWith("~")) {
                                    sDomain = sDomain.substring(1);
                                }

                                String sRuleDomain = UrlUtils2.normalize(sDomain);
                                if (!TextUtils.isEmpty(sRuleDomain)) {
                                    if (TextUtils.equals(sRuleDomain, UrlUtils2.normalize(documentUrl))) {
                                        return false;
                                    }
                                } else {
                                    if (TextUtils.equals(strDomain, UrlUtils2.normalize(documentUrl))) {
                                        return false;
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * 检查该URL是否符合广告规则
     */
    private boolean matchesRule(String url, String documentUrl) {
        // A request equal to the page URL is never blocked. The URL is run through toRegex so it
        // is cut into the same 8-character windows as the rules, right to left; the first indexed
        // pattern that isBlockedBy accepts ends the search with true. A null or empty URL, or one
        // whose converted form is shorter than 8 characters, gives false.
        if (TextUtils.equals(url, documentUrl)) {
            return false;
        }

        ArrayList<String> filtersChecked = new ArrayList<String>();
        String regexPattern = toRegex(url);
        if (regexPattern == null) {
            return false;
        }
        for (int start = regexPattern.length() - 8; start >= 0; start--) {
            String s = regexPattern.substring(start, start + 8);
            String filtersFound = this.keyIndex.get(s);
            if (filtersFound != null && !filtersChecked.contains(filtersFound)) {
                // The raw URL, not its converted form, is what the pattern is tested against.
                boolean result = this.isBlockedBy(filtersFound, s, url, documentUrl);
                if (result) {
                    return true;
                }
                // A pattern that did not block is remembered so later windows leading to it skip
                // the regex work.
                filtersChecked.add(filtersFound);
            }
        }
        return false;
    }

    /**
     * 判断url是否在黑名单中
     *
     * @param url         检查URL
     * @param documentUrl 应用程序页面地址
     * @return 是否符合黑名单中的规则
     */
    public boolean shouldBlock(String url, String documentUrl) {
        String cacheKey = documentUrl + "\n" + url;
        String item = this.matchCache.get(cacheKey);
        if (item != null) {
            return item.charAt(0) != '0';
        }
        if (this.matchesRule(url, documentUrl)) {
            this.matchCache.put(cacheKey, "1");
            return true;
        }
        this.matchCache.put(cacheKey, "0");
        return false;
    }

    /**
     * Adds the lines of the private white-list file in normalized form; a missing file is logged
     * and leaves the list as it was.
     */
    public void loadWhiteDomains(Context context) {
        if (context == null) {
            return;
        }
        BufferedReader bufferedReader = null;
        try {
            FileInputStream file = context.openFileInput("libadwhitedomainrules.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(file);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                addWhiteDomain(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addWhiteDomain(String line) {
        String strDomain = UrlUtils2.normalize(line);
        whiteDomains.add(strDomain);
    }

    /**
     * Exact comparison of normalized strings, so whether a subdomain or a full URL matches an
     * entry depends wholly on UrlUtils2.normalize. Null, empty or empty-normalizing input gives
     * false.
     */
    public boolean isWhiteDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String strNormalize = UrlUtils2.normalize(url);
        if (TextUtils.isEmpty(strNormalize)) {
            return false;
        }

        if (whiteDomains.contains(strNormalize)) {
            return true;
        }

        return false;
    }

    /**
     * Reads the private extra rules file into ruleGroups through addExtraRule; a line that throws
     * ends the load, keeping the groups built so far.
     */
    public void loadExtraRules(Context context) {
        if (context == null) {
            return;
        }
        BufferedReader bufferedReader = null;
        try {
            FileInputStream file = context.openFileInput("libadblockextrules.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(file);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                addExtraRule(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * "example.com,1,0,banner" adds to group "example.com" a rule with element type 1, action 0
     * and selector "banner"; a new key starts a one-element list and an existing one gets the rule
     * appended.
     */
    private void addExtraRule(String line) {
        if (TextUtils.isEmpty(line)) {
            return;
        }
        String[] rule = line.split(",");
        if (!ruleGroups.containsKey(rule[0])) {
            ArrayList<AdRule> ruleArrayList = new ArrayList<>();
            ruleArrayList.add(new AdRule(rule));
            ruleGroups.put(rule[0], ruleArrayList);
        } else {
            ruleGroups.get(rule[0]).add(new AdRule(rule));
        }
    }

    /**
     * Returns the first group key found anywhere in the URL. ConcurrentHashMap iteration order is
     * not insertion order, so when several keys occur in one URL the pick does not follow the file
     * order.
     */
    private String findRuleKey(String url) {
        String result = null;
        if (url == null || ruleGroups == null || ruleGroups.isEmpty()) {
            return null;
        }

        Set<String> keySet = ruleGroups.keySet();
        for (String key : keySet) {
            if (url.contains(key)) {
                result = key;
                break;
            }
        }

        return result;
    }

    /**
     * Builds the JavaScript fragment for one rule, or null when getMethodName or getActionName
     * rejects the element or action number or no branch below applies. The fragments assign
     * adClassList and adIdNode and increment adNumber, all declared by the module prelude in
     * getBlockScript, so they only work inside that module.
     */
    private String buildAdScript(int elementType, int actionType, String element) {
        if (element == null) {
            return null;
        }

        if (TextUtils.equals(getMethodName(elementType), "unknow") || TextUtils.equals(getActionName(actionType), "unknow")) {
            return null;
        }
        String scriptValue = null;

        // Class matches are walked from the end because getElementsByClassName returns a live
        // collection that shrinks as nodes are removed; going backwards keeps the remaining
        // indexes valid.
        if (actionType == 0 || actionType == 1) {// remove
            if (elementType == 0) {//getElementByClassName
                scriptValue = "adClassList = document.getElementsByClassName(\""
                        + element
                        + "\"); "
                        + " if(adClassList!=null && adClassList.length>0) "
                        + " { "
                        + "var len =adClassList.length; "
                        + "for (var  i=len-1;i>=0;i--) "
                        + "{ "
                        + "var aNode = adClassList[i]; "
                        + "aNode.style.display = 'none'; "
                        + "aNode.parentNode.removeChild(aNode); "
                        + "adNumber=adNumber+1; "
                        + "} "// for
                        + " } ";// if
            }
            if (elementType == 1) {//getElementById
                scriptValue = "adIdNode = document.getElementById(\""
                        + element
                        + "\"); "
                        + " if(adIdNode!=null) "
                        + " { "
                        + " adIdNode.parentNode.removeChild(adIdNode); "
                        + "adNumber=adNumber+1; "
                        + "} ";
            }
            if (elementType == 2) {//getElementById
                scriptValue = "adIdNode = document.getElementById(\""
                        + element
                        + "\"); "
                        + " if(adIdNode!=null && adIdNode.parentNode!=null && adIdNode.parentNode.parentNode!=null) "
                        + " { "
                        + " adIdNode.parentNode.parentNode.removeChild(adIdNode.parentNode); "
                        + "adNumber=adNumber+1; "
                        + "} ";
            }
        } else if (actionType == 2) {// click
            // Sends one synthetic bubbling, cancelable click to the first element with the class
            // only.
            if (elementType == 0) {//getElementByClassName
                scriptValue = "adClassList = document.getElementsByClassName(\""
                        + element
                        + "\"); "
                        + " if( adClassList.length>0 && adClassList[0]!=null ) "
                        + " { "
                        + " var evt = document.createEvent(\"MouseEvents\");  "
                        + " evt.initEvent(\"click\", true, true);  "
                        + "adClassList[0].dispatchEvent(evt); "
                        + "adNumber=adNumber+1; "
                        + "} ";
            }
            if (elementType == 1) {//getElementById
                scriptValue = "adIdNode = document.getElementById(\""
                        + element
                        + "\"); "
                        + " if(adIdNode!=null) "
                        + " { "
                        + " var evt = document.createEvent(\"MouseEvents\");   "
                        + "evt.initEvent(\"click\", true, true);  "
                        + "adIdNode.dispatchEvent(evt); "
                        + "adNumber=adNumber+1; "
                        + "} ";
            }
        } else if (actionType == 3) {// removePreSibling
            // Hides each matched element and removes the node just before it, which may be a text
            // node.
            if (elementType == 0) {//getElementByClassName
                scriptValue = "adClassList = document.getElementsByClassName(\""
                        + element
                        + "\"); "
                        + " if(adClassList!=null && adClassList.length>0) "
                        + " { "
                        + "var len =adClassList.length; "
                        + "for (var  i=len-1;i>=0;i--) "
                        + "{ "
                        + "var aNode = adClassList[i]; "
                        + "aNode.style.display = 'none'; "
                        + "if(aNode.previousSibling!=null) aNode.previousSibling.parentNode.removeChild(aNode.previousSibling); "
                        + "adNumber=adNumber+1; "
                        + "} "// for
                        + " } ";// if
            }
            if (elementType == 1) {//getElementById
                scriptValue = "adIdNode = document.getElementById(\""
                        + element
                        + "\"); "
                        + " if(adIdNode.previousSibling!=null) "
                        + " { "
                        + " adIdNode.previousSibling.parentNode.removeChild(adIdNode.previousSibling);"
                        + "} ";
            }
        } else if (actionType == 4) {// removeNextSibling
            // Same as the previous-sibling case, but removes the node just after each match.
            if (elementType == 0) {//getElementByClassName
                scriptValue = "adClassList = document.getElementsByClassName(\""
                        + element
                        + "\"); "
                        + " if(adClassList!=null && adClassList.length>0) "
                        + " {"
                        + "var len =adClassList.length; "
                        + "for (var  i=len-1;i>=0;i--)"
                        + "{ "
                        + "var aNode = adClassList[i]; "
                        + "aNode.style.display = 'none'; "
                        + "if(aNode.nextSibling!=null) aNode.nextSibling.parentNode.removeChild(aNode.nextSibling); "
                        + "adNumber=adNumber+1;"
                        + "}"
                        + "} ";
            }
            if (elementType == 1) {//getElementById
                scriptValue = "adIdNode = document.getElementById(\""
                        + element
                        + "\"); "
                        + " if(adIdNode.nextSibling!=null) "
                        + " { "
                        + " adIdNode.nextSibling.parentNode.removeChild(adIdNode.nextSibling);"
                        + "adNumber=adNumber+1;"
                        + "} ";
            }
        } else if (actionType == 5) {
            // The selector text is used as the script itself; action 5 with element type 0 yields
            // null.
            if (elementType == 1) {
                // 规则内容直接作为脚本返回
                scriptValue = element;
            }
        }
        return scriptValue;
    }

    /**
     * 获取广告拦截脚本
     */
    public synchronized String getBlockScript(String url) {
        // Wraps the fragments of the first group matching the URL in a module expression whose
        // start() runs them once, then schedules itself again after 200 ms. Without
        // window.stopAdTimer it keeps rescheduling; with it, three more passes run and the flag is
        // then set to 0, unless passes took over 500 ms in total or more than 25 were scheduled,
        // which only logs. Nothing in the script calls start(), so the page must call it or
        // setAdbTimer. Returns null when no group matches or no rule yields a fragment.
        String strResult = null;
        if (url != null) {
            int index = 0;
            String strEx = "browser2345AdbModule =(function(){var my = {}; "
                    + "var adbTimeoutId = null; "
                    + " var adClassList;"
                    + "var adIdNode;"
                    + "var adNumber=0;"
                    + "var adTime=0;"
                    + "var adAfterFinish=0; "
                    + "var isOnLoad=false;"
                    + "function setAdbTimer_internal() {"
                    + "adTime=adTime+1;"
                    + "adbTimeoutId = setTimeout(function(){my.start(); },200);"
                    + "};"
                    + "my.totalAdBlocker = 0;"
                    + "my.setOnLoad = function() {"
                    + "isOnLoad = true;"
                    + "};"
                    + "my.setAdTimeZero = function() {"
                    + "adTime = 0;"
                    + "};"
                    + "my.setAdbTimer = function() {"
                    + "setAdbTimer_internal(); };"
                    + "my.canCelTimeout = function() {"
                    + "clearTimeout(adbTimeoutId);};"
                    + "my.start = function() {"
                    + "var ad_start=new Date().getTime();";
            // Set once any fragment is produced; without it the loop ends with strResult still
            // null.
            boolean adRuleMatched = false;
            int countWhile = 0;
            // Walks the group's rules by index, one per pass, looking the group up again each
            // time; once the index passes the end, the start function and module are closed and
            // returned.
            while (ruleGroups != null) {
                String ruleKey = findRuleKey(url);
                if (ruleKey == null) {
                    return null;
                }
                ArrayList<AdRule> rules = ruleGroups.get(ruleKey);
                if (rules == null) {
                    return null;
                }
                if (index < rules.size()) {
                    AdRule adRule = rules.get(index);
                    String script = buildAdScript(adRule.elementType, adRule.actionType, adRule.selector);
                    if (script != null) {
                        strEx += script;
                        adRuleMatched = true;
                        countWhile += 1;
                    }
                    index++;
                } else {
                    // The tail reports the removed-element count through showAdbNumber on a
                    // page-side object whenever adNumber is above zero, then resets it.
                    if (adRuleMatched) {
                        strEx += " if (window.stopAdTimer!=undefined)"
                                + "{"
                                + "if(adAfterFinish<3) {"
                                + "++adAfterFinish;"
                                + "setAdbTimer_internal();"
                                + "} "
                                + "else {"
                                + "if (this.totalAdBlocker>500 || adTime >25){ console.log(this.totalAdBlocker+'ms ' +' counts:' +adTime);} else{ window.stopAdTimer=0;"
                                + "console.log('ad block timer cleared');"
                                + "}"
                                + "}"
                                + "}"
                                + " else "
                                + "{setAdbTimer_internal(); "
                                + "} "
                                + " if(adNumber>0){"
                                + "window.browser2345adb.showAdbNumber(adNumber);"
                                + "adNumber=0; "
                                + "} ";
                        // Adds the pass time in milliseconds to totalAdBlocker and logs it with
                        // the pass count.
                        strEx += "var ad_end = new Date().getTime();var delta=ad_end-ad_start;this.totalAdBlocker += delta; console.log(adTime+':'+delta+'ms');  ";

                        strEx += "}; ";
                        strEx += "return my; }());";
                        strResult = strEx;
                    }
                    return strResult;
                }
            }
            return null;
        }

        return strResult;
    }

    /**
     * 获取本地广告规则脚本
     */
    public String getLocalAdScript(String url) {
        // For each manual-rule base URL contained in the page URL, appends a helper that finds the
        // first link whose unescaped href equals the ad URL, with or without a trailing '/', or is
        // contained in it, otherwise the first matching image, then checks that element and up to
        // ten parents for a trimmed id or class equal to the tag and hides the first hit. One call
        // per stored pair follows each helper. Returns "" when nothing matches or url is null.
        StringBuilder script = new StringBuilder();
        MultiValueMap<String, Pair<String, String>> manualRuleMap = RuleManager.getInstance().getManualRuleMap();
        for (String baseUrl : manualRuleMap.keySet()) {
            if (url != null && url.contains(baseUrl)) {
                script.append("function dispatchLocalAd(url,tag){var ls=document.getElementsByTagName(\"a\");var el=null;for(var i=0,l=ls.length;i<l;i++){if(ls[i].href&&(unescape(ls[i].href)==url||unescape(ls[i].href)==(url+\"/\")||url.indexOf(ls[i].href)!==-1)){el=ls[i];break}}if(!el){ls=document.getElementsByTagName(\"img\");el=null;for(var i=0,l=ls.length;i<l;i++){if(ls[i].src&&(unescape(ls[i].src)==url||unescape(ls[i].src)==(url+\"/\")||url.indexOf(ls[i].href)!==-1)){el=ls[i];break}}}console.log(el);if(el){for(var i=0;i<=10;i++){if(el.id.replace(/^\\s+|\\s+$/gm,\"\")==tag||el.className.replace(/^\\s+|\\s+$/gm,\"\")==tag){el.style.display=\"none\";return}el=el.parentNode}}};");
                List<Pair<String, String>> pairList = manualRuleMap.get(baseUrl);
                for (Pair<String, String> pair : pairList) {
                    String adUrl = pair.first;
                    String adDir = pair.second;
                    script.append("dispatchLocalAd(\"");
                    script.append(adUrl);
                    script.append("\",\"");
                    // The tag passed to the script is the stored value without its first
                    // character.
                    script.append(adDir.substring(1));
                    script.append("\");");
                }
            }
        }
        return script.toString();
    }

    /**
     * Counts a URL once until clearProcessed; a repeat call with the same URL changes nothing.
     */
    public synchronized void markProcessed(String url) {
        if (!processedUrls.contains(url)) {
            reportCalculation();
            processedUrls.add(url);
        }
    }

    /**
     * After this every URL counts again on its next markProcessed.
     */
    public synchronized void clearProcessed() {
        processedUrls.clear();
    }

    private void reportCalculation() {
        // 单次广告过滤计数
        int nGameAdCalculateCount = AdBlockPrefs.getCalculateCount("single_calculate");
        // Read, increment and write of two stored counters; callers reach it only through
        // synchronized markProcessed, so two calls on this instance do not interleave.
        nGameAdCalculateCount++;
        AdBlockPrefs.putCalculateCount(nGameAdCalculateCount, "single_calculate");

        // 累计广告过滤计数
        int nTotalAdCalculate = AdBlockPrefs.getCalculateCount("all_calculate");
        nTotalAdCalculate++;
        AdBlockPrefs.putCalculateCount(nTotalAdCalculate, "all_calculate");
    }

    // 类型  0：class，1：id
    private String getMethodName(int type) {
        // buildAdScript only compares the result with "unknow"; any type other than 0 or 1 makes
        // it reject the rule.
        String method = "unknow";
        if (type == 0) {
            method = "getElementByClassName";
        } else if (type == 1) {
            method = "getElementById";
        }
        return method;
    }

    //动作  0/1：删除节点，2：点击事件，3：删除前兄弟节点，4：删除后兄弟节点，5：直接使用规则内容
    private String getActionName(int type) {
        // Types outside 0 to 5 return "unknow", which makes buildAdScript reject the rule.
        String method = "unknow";
        if (type == 0 || type == 1) {
            method = "removeChild";
        } else if (type == 2) {
            method = "click_event";
        } else if (type == 3) {
            method = "removePreSibling";
        } else if (type == 4) {
            method = "removeNextSibling";
        } else if (type == 5) {
            method = "removeChildSibling";
        }
        return method;
    }

}
