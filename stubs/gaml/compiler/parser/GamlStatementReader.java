// Stand-in for the host's GAML parser, written for this project's callers: a statement-tree reader, no expression grammar.
package gaml.compiler.parser;

import gama.api.gaml.types.Types;

import java.io.Reader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.parser.IParser;
import org.eclipse.xtext.util.ReplaceRegion;

public class GamlStatementReader implements IParser {
	// Statements whose expression may end with a call and still open a block, e.g. `ask first(prey) {`.
	private static final Set<String> CONTROL = Set.of("ask", "if", "loop", "while", "switch", "match", "using", "create", "do", "try");
	// Blanks, comments, strings, numbers, words (a.b is one), two-character operators, then any character: a lone quote
	// or "/*" is what did not end.
	private static final Pattern TOKEN = Pattern.compile("\\s+|//[^\n]*|/\\*.*?\\*/|\"[^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+\""
			+ "|'[^'\\\\]*+(?:\\\\.[^'\\\\]*+)*+'|\\d+(?:\\.\\d+)?(?:[eE][-+]?\\d+)?"
			+ "|[\\p{L}_#@$][\\p{L}\\d_$]*(?:\\.[\\p{L}_#@$][\\p{L}\\d_$]*)*"
			+ "|<-|->|::|<=|>=|!=|==|.", Pattern.DOTALL);

	/** kind: 'i' identifier, 'n' number, 's' string, 'p' punctuation; newline: a line break comes before it. */
	private record Token(char kind, String text, int start, int end, boolean newline) {}

	public List<GamlStatement> statements(final String text) {
		final var run = new Run(text);
		final var result = run.sequence();
		if (run.tok(run.pos) != null) throw new GamlSyntaxException("Unexpected '}'", run.tok(run.pos).start);
		return result;
	}

	private static final class Run {
		final String text;
		final List<Token> tokens = new ArrayList<>();
		int pos;

		Run(final String text) {
			this.text = text;
			boolean newline = true;
			for (final var m = TOKEN.matcher(text); m.find();) {
				final var x = m.group();
				final char c = x.charAt(0);
				if (x.equals("\"") || x.equals("'")) throw new GamlSyntaxException("Unterminated string", m.start());
				if (x.equals("/") && text.startsWith("/*", m.start())) throw new GamlSyntaxException("Unterminated comment", m.start());
				if (Character.isWhitespace(c) || x.startsWith("//") || x.startsWith("/*")) newline |= x.indexOf('\n') >= 0;
				else {
					final char kind = c == '"' || c == '\'' ? 's'
							: Character.isLetter(c) || "_#@$".indexOf(c) >= 0 ? 'i' : Character.isDigit(c) ? 'n' : 'p';
					tokens.add(new Token(kind, x, m.start(), m.end(), newline));
					newline = false;
				}
			}
		}

		Token tok(final int i) { return i < tokens.size() ? tokens.get(i) : null; }

		boolean is(final int i, final String punctuation) { return tok(i) != null && tok(i).kind == 'p' && tok(i).text.equals(punctuation); }

		List<GamlStatement> sequence() {
			final var list = new ArrayList<GamlStatement>();
			// Empty statements and pragmas (@no_experiment) carry nothing.
			while (tok(pos) != null && !is(pos, "}")) if (is(pos, ";") || tok(pos).text.startsWith("@")) pos++;
			else list.add(statement());
			return list;
		}

		GamlStatement statement() {
			final var first = tok(pos++);
			if (first.kind != 'i') throw new GamlSyntaxException("Statement expected instead of '" + first.text + "'", first.start);
			var keyword = first.text;
			if (keyword.matches("model|import")) return line(first);
			final int close = is(pos, "<") ? generic(pos) : -1;
			if (close > 0) {
				keyword = text.substring(first.start, tok(close).end);
				pos = close + 1;
			}
			// The head is split in parts: the name part (key null), then one part per facet key.
			final var keys = new ArrayList<String>();
			final var ranges = new ArrayList<int[]>();
			String key = null;
			int from = pos, ternary = 0;
			while (true) {
				final var t = tok(pos);
				if (t == null || is(pos, "}")) throw missing(first.start, tok(pos - 1).end);
				final var x = t.text;
				if (t.kind == 'i' && ternary == 0 && is(pos + 1, ":") || t.kind == 'p' && x.matches(";|<-|->|\\{")) {
					if (x.equals("{") && !opensBlock(pos)) {
						pos = skip(pos);
						continue;
					}
					keys.add(key);
					ranges.add(new int[] { from, pos });
					key = x;
					from = pos += t.kind == 'i' ? 2 : 1;
					if (x.equals(";")) return build(first, keyword, keys, ranges, List.of(), null, t.end);
					if (x.equals("{")) {
						final var children = sequence();
						if (!is(pos, "}")) throw new GamlSyntaxException("Missing '}'", t.start);
						return build(first, keyword, keys, ranges, children, text.substring(t.end, tok(pos).start), tok(pos++).end);
					}
				} else if (t.kind != 'p') pos++;
				else if (x.equals("(") || x.equals("[")) pos = skip(pos);
				else if (x.equals(")") || x.equals("]")) throw new GamlSyntaxException("Unbalanced '" + x + "'", t.start);
				else {
					if (x.equals("?")) ternary++;
					else if (x.equals(":") && ternary > 0) ternary--;
					pos++;
				}
			}
		}

		GamlStatement build(final Token first, final String keyword, final List<String> keys, final List<int[]> ranges,
				final List<GamlStatement> children, final String body, final int end) {
			final var facets = new LinkedHashMap<String, String>();
			final int start = ranges.get(0)[0], after = ranges.get(0)[1], size = after - start;
			String kw = keyword, name = null;
			if (keys.size() > 1 && "<-".equals(keys.get(1)) && (size == 0 || is(start, "[") && tok(start).start == first.end)) {
				// `x <- v` and `l[0] <- v` assign: the statement is a `set` of that target.
				kw = "set";
				name = excerpt(first.start, tok(after - 1).end);
			} else if (size > 1 && tok(start).kind == 'i' && is(start + 1, "(") && skip(start + 1) == after
					&& (keyword.equals("action") || Types.getTypeNames().contains(keyword.replaceFirst("<.*", ""))
							|| body != null && !CONTROL.contains(keyword))) {
				name = tok(start).text;
				facets.put("args", excerpt(tok(start + 1).end, tok(after - 1).start));
			} else if (size == 1 && tok(start).kind == 's') name = tok(start).text.substring(1, tok(start).text.length() - 1);
			else if (size > 0) {
				name = excerpt(tok(start).start, tok(after - 1).end);
				// `do wander` then `energy <- 1;` on the next line read as one statement named "wander energy".
				if (size > 1 && keys.contains("<-")) throw missing(first.start, tok(after - 2).end);
			}
			// No statement both gives a value and opens a block: `float r <- 0.1` then `init {` lacks its ';'.
			if (body != null && (keys.contains("<-") || keys.contains("->"))) {
				final int[] last = ranges.getLast();
				throw missing(first.start, tok(last[1] - (last[1] - last[0] > 1 ? 2 : 1)).end);
			}
			for (int i = 1; i < keys.size(); i++) {
				final int[] range = ranges.get(i);
				final int at = tok(range[0] - (keys.get(i).matches("<-|->") ? 1 : 2)).start;
				if (range[0] == range[1]) throw new GamlSyntaxException("Facet '" + keys.get(i) + "' has no value", at);
				if (facets.put(keys.get(i), excerpt(tok(range[0]).start, tok(range[1] - 1).end)) != null)
					throw new GamlSyntaxException("Facet '" + keys.get(i) + "' given twice (missing ';'?)", at);
			}
			return new GamlStatement(kw, name, facets, children, body, first.start, end);
		}

		/** `model x` and `import "f" [as y]` end at the line end or at a ';'. */
		GamlStatement line(final Token first) {
			final var named = tok(pos++);
			if (named == null || named.newline || named.kind == 'p')
				throw new GamlSyntaxException("Missing name after '" + first.text + "'", first.end);
			final var facets = new LinkedHashMap<String, String>();
			if (sameLine(pos) && tok(pos).text.equals("as") && sameLine(pos + 1)) {
				facets.put("as", tok(pos + 1).text);
				pos += 2;
			}
			final boolean semicolon = sameLine(pos) && is(pos, ";");
			if (sameLine(pos) && !semicolon && !is(pos, "}"))
				throw new GamlSyntaxException("Unexpected '" + tok(pos).text + "'", tok(pos).start);
			final var name = named.kind == 's' ? named.text.substring(1, named.text.length() - 1) : named.text;
			return new GamlStatement(first.text, name, facets, List.of(), null, first.start, tok(semicolon ? pos++ : pos - 1).end);
		}

		boolean sameLine(final int i) { return tok(i) != null && !tok(i).newline; }

		/** Index of the '>' closing a generic type such as list<int> or map<string, list<int>>, or -1. */
		int generic(final int open) {
			for (int j = open, depth = 0; tok(j) != null; j++) {
				final var x = tok(j).text;
				if (x.equals("<")) depth++;
				else if (x.equals(">")) {
					if (--depth == 0) return j;
				} else if (!x.equals(",") && tok(j).kind != 'i') return -1;
			}
			return -1;
		}

		/** Index after the bracket that closes the one at open. Token texts are never empty: only brackets are found below. */
		int skip(final int open) {
			final var closers = new ArrayDeque<String>();
			for (int j = open; tok(j) != null; j++) {
				final var x = tok(j).text;
				final int bracket = "([{".indexOf(x);
				if (bracket >= 0) closers.push(")]}".substring(bracket, bracket + 1));
				else if (")]}".contains(x)) {
					if (!x.equals(closers.pop())) throw new GamlSyntaxException("Unbalanced '" + x + "'", tok(j).start);
					if (closers.isEmpty()) return j + 1;
				} else if (x.equals(";") && !closers.peek().equals("}")) break; // a ';' cannot stand inside ( ) or [ ]
			}
			throw new GamlSyntaxException("Missing '" + closers.peek() + "'", tok(open).start);
		}

		/** Whether the '{' at i opens a block rather than a point ({1, 2}) or a function after a key or an operator. */
		boolean opensBlock(final int i) {
			if (tok(i - 1).kind == 'p' && !")]}".contains(tok(i - 1).text)) return false;
			boolean comma = false;
			for (int j = i + 1, depth = 0, close = skip(i) - 1; j < close; j++) {
				final var x = tok(j).text;
				if ("([{".contains(x)) depth++;
				else if (")]}".contains(x)) depth--;
				else if (depth == 0 && x.equals(";")) return true;
				else comma |= depth == 0 && x.equals(",");
			}
			return !comma;
		}

		String excerpt(final int start, final int end) { return text.substring(start, end).strip(); }

		/** The ';' is missing at end; the message ends with the statement's text up to there. */
		GamlSyntaxException missing(final int start, final int end) {
			final var s = excerpt(start, end).replaceAll("\\s+", " ");
			return new GamlSyntaxException("Missing ';' after '" + (s.length() > 40 ? "..." + s.substring(s.length() - 37) : s) + "'", end);
		}
	}

	private static IParseResult unused() { throw new UnsupportedOperationException("Use statements(String)"); }

	@Override
	public IParseResult parse(final Reader reader) { return unused(); }

	@Override
	public IParseResult parse(final ParserRule rule, final Reader reader) { return unused(); }

	@Override
	public IParseResult parse(final RuleCall rule, final Reader reader, final int initialLookAhead) { return unused(); }

	@Override
	public IParseResult reparse(final IParseResult previous, final ReplaceRegion region) { return unused(); }
}
