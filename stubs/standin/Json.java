/*
 * Stand-in for the game's server (a plain stand-in so that the SDK's code can run here): the small
 * JSON writer and flat JSON reader it answers and reads with. Plain Java, no org.json, so the
 * stand-in also runs on a plain JVM where android-all's org.json is only a stub.
 */
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A JSON object under construction, plus the static reader and writer helpers. */
public final class Json {

    private final Map<String, Object> fields = new LinkedHashMap<>();

    public static Json obj() {
        return new Json();
    }

    /**
     * Adds a field. Values may be String, Number, Boolean, Json, a Collection of those, or null
     * (written as JSON null).
     */
    public Json put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb, this);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Json) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Json) value).fields.entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                quote(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                sb.append('0');
            } else if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                sb.append((long) d);
            } else {
                sb.append(Double.toString(d));
            }
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value.toString());
        } else {
            quote(sb, value.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    /**
     * Reads the top level of a JSON object into name -> text. Strings give their unescaped text,
     * numbers and true/false their literal text (so a long 100001 gives "100001", as the SDK's
     * String.format("%s", ...) of the same value), nested objects and arrays their raw JSON text.
     * A null member is left out. Throws IllegalArgumentException when the text is not a JSON
     * object.
     */
    public static Map<String, String> readFlat(String text) {
        Reader r = new Reader(text);
        Map<String, String> out = new LinkedHashMap<>();
        r.skipWs();
        r.expect('{');
        r.skipWs();
        if (r.peek() == '}') {
            r.pos++;
        } else {
            while (true) {
                r.skipWs();
                String key = r.readString();
                r.skipWs();
                r.expect(':');
                r.skipWs();
                char c = r.peek();
                if (c == '"') {
                    out.put(key, r.readString());
                } else {
                    int start = r.pos;
                    r.skipValue();
                    String raw = text.substring(start, r.pos).trim();
                    if (!raw.equals("null")) {
                        out.put(key, raw);
                    }
                }
                r.skipWs();
                char sep = r.next();
                if (sep == '}') {
                    break;
                }
                if (sep != ',') {
                    throw new IllegalArgumentException("expected , or } at " + (r.pos - 1));
                }
            }
        }
        r.skipWs();
        if (r.pos != text.length()) {
            throw new IllegalArgumentException("trailing text at " + r.pos);
        }
        return out;
    }

    /** Splits a JSON array's raw text (as readFlat gives it) into its elements' texts. */
    public static List<String> readArray(String text) {
        Reader r = new Reader(text);
        List<String> out = new ArrayList<>();
        r.skipWs();
        r.expect('[');
        r.skipWs();
        if (r.peek() == ']') {
            return out;
        }
        while (true) {
            r.skipWs();
            if (r.peek() == '"') {
                out.add(r.readString());
            } else {
                int start = r.pos;
                r.skipValue();
                out.add(text.substring(start, r.pos).trim());
            }
            r.skipWs();
            char sep = r.next();
            if (sep == ']') {
                return out;
            }
            if (sep != ',') {
                throw new IllegalArgumentException("expected , or ] at " + (r.pos - 1));
            }
        }
    }

    private static final class Reader {
        final String s;
        int pos;

        Reader(String s) {
            this.s = s == null ? "" : s;
        }

        char peek() {
            if (pos >= s.length()) {
                throw new IllegalArgumentException("unexpected end of JSON");
            }
            return s.charAt(pos);
        }

        char next() {
            char c = peek();
            pos++;
            return c;
        }

        void expect(char c) {
            if (next() != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (pos - 1));
            }
        }

        void skipWs() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }

        String readString() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = next();
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = next();
                switch (e) {
                    case '"': sb.append('"'); break;
                    case '\\': sb.append('\\'); break;
                    case '/': sb.append('/'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (pos + 4 > s.length()) {
                            throw new IllegalArgumentException("bad \\u escape");
                        }
                        sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default:
                        throw new IllegalArgumentException("bad escape \\" + e);
                }
            }
        }

        /** Skips one value of any kind, checking only that brackets and strings are well formed. */
        void skipValue() {
            skipWs();
            char c = peek();
            if (c == '"') {
                readString();
            } else if (c == '{' || c == '[') {
                char close = c == '{' ? '}' : ']';
                pos++;
                skipWs();
                if (peek() == close) {
                    pos++;
                    return;
                }
                while (true) {
                    skipWs();
                    if (close == '}') {
                        readString();
                        skipWs();
                        expect(':');
                    }
                    skipValue();
                    skipWs();
                    char sep = next();
                    if (sep == close) {
                        return;
                    }
                    if (sep != ',') {
                        throw new IllegalArgumentException("expected , at " + (pos - 1));
                    }
                }
            } else {
                int start = pos;
                while (pos < s.length() && "{}[],:\" \t\r\n".indexOf(s.charAt(pos)) < 0) {
                    pos++;
                }
                String lit = s.substring(start, pos);
                if (lit.isEmpty()) {
                    throw new IllegalArgumentException("expected a value at " + start);
                }
                if (!lit.equals("true") && !lit.equals("false") && !lit.equals("null")
                        && !lit.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
                    throw new IllegalArgumentException("bad literal " + lit);
                }
            }
        }
    }
}
