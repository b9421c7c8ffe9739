// Stand-in for the host platform's GAML parser, written for this project's callers: reads GAML text into a tree of
// statements (keyword, name, facets, block). It knows no expression grammar and checks no types.
package gaml.compiler.parser;

import gama.api.gaml.types.Types;

import java.io.Reader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.parser.IParser;
import org.eclipse.xtext.util.ReplaceRegion;

public class GamlStatementReader implements IParser {
	/** Statements whose expression may end with a call and still open a block, e.g. `ask first(prey) {`. */
	private static final Set<String> CONTROL =
			Set.of("ask", "if", "loop", "while", "switch", "match", "using", "create", "capture", "release", "do", "try", "solve");
	private static final Set<String> PAIRS = Set.of("<-", "->", "::", "<=", ">=", "!=", "==");

	/** kind: 'i' identifier (dots, # and @ included), 'n' number, 's' string, 'p' punctuation. */
	private record Token(char kind, int start, int end, boolean newline) {}

	public List<GamlStatement> statements(final String text) {
		final var run = new Run(text, lex(text));
		final var result = run.sequence();
		if (run.pos < run.tokens.size()) throw new GamlSyntaxException("Unexpected '}'", run.tokens.get(run.pos).start);
		return result;
	}

	private static boolean idStart(final char c) { return Character.isLetter(c) || c == '_' || c == '#' || c == '@' || c == '$'; }

	private static List<Token> lex(final String s) {
		final var out = new ArrayList<Token>();
		final int n = s.length();
		boolean newline = true;
		for (int i = 0; i < n;) {
			final char c = s.charAt(i);
			final int start = i;
			if (Character.isWhitespace(c)) {
				newline |= c == '\n';
				i++;
				continue;
			}
			if (s.startsWith("//", i)) {
				while (i < n && s.charAt(i) != '\n') i++;
				continue;
			}
			if (s.startsWith("/*", i)) {
				final int e = s.indexOf("*/", i + 2);
				if (e < 0) throw new GamlSyntaxException("Unterminated comment", i);
				newline |= s.substring(i, e).indexOf('\n') >= 0;
				i = e + 2;
				continue;
			}
			final char kind;
			if (c == '"' || c == '\'') {
				for (i++; i < n && s.charAt(i) != c; i += s.charAt(i) == '\\' ? 2 : 1);
				if (i >= n) throw new GamlSyntaxException("Unterminated string", start);
				i++;
				kind = 's';
			} else if (idStart(c)) {
				for (i++; i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '$'
						|| s.charAt(i) == '.' && i + 1 < n && idStart(s.charAt(i + 1))); i++);
				kind = 'i';
			} else if (Character.isDigit(c)) {
				while (i < n && Character.isDigit(s.charAt(i))) i++;
				if (i + 1 < n && s.charAt(i) == '.' && Character.isDigit(s.charAt(i + 1))) for (i++; i < n && Character.isDigit(s.charAt(i)); i++);
				if (i + 1 < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')
						&& (Character.isDigit(s.charAt(i + 1)) || "+-".indexOf(s.charAt(i + 1)) >= 0 && i + 2 < n && Character.isDigit(s.charAt(i + 2))))
					for (i += 2; i < n && Character.isDigit(s.charAt(i)); i++);
				kind = 'n';
			} else {
				i += i + 1 < n && PAIRS.contains(s.substring(i, i + 2)) ? 2 : 1;
				kind = 'p';
			}
			out.add(new Token(kind, start, i, newline));
			newline = false;
		}
		return out;
	}

	private static final class Run {
		final String text;
		final List<Token> tokens;
		int pos;

		Run(final String text, final List<Token> tokens) {
			this.text = text;
			this.tokens = tokens;
		}

		Token tok(final int i) { return i < tokens.size() ? tokens.get(i) : null; }

		String txt(final Token t) { return text.substring(t.start, t.end); }

		boolean is(final int i, final String punctuation) {
			final var t = tok(i);
			return t != null && t.kind == 'p' && txt(t).equals(punctuation);
		}

		List<GamlStatement> sequence() {
			final var list = new ArrayList<GamlStatement>();
			while (pos < tokens.size() && !is(pos, "}"))
				// Empty statements and pragmas (@no_experiment) carry nothing.
				if (is(pos, ";") || txt(tok(pos)).startsWith("@")) pos++;
				else list.add(statement());
			return list;
		}

		GamlStatement statement() {
			final var first = tok(pos++);
			if (first.kind != 'i') throw new GamlSyntaxException("Statement expected instead of '" + txt(first) + "'", first.start);
			var keyword = txt(first);
			if (keyword.equals("model") || keyword.equals("import")) return line(first);
			if (is(pos, "<")) {
				final int close = generic(pos);
				if (close > 0) {
					keyword = text.substring(first.start, tokens.get(close).end);
					pos = close + 1;
				}
			}
			// The head is split in parts: the name part (key null), then one part per facet key.
			final var keys = new ArrayList<String>();
			final var ranges = new ArrayList<int[]>();
			String key = null;
			int from = pos, ternary = 0;
			List<GamlStatement> children = List.of();
			String body = null;
			while (true) {
				final var t = tok(pos);
				if (t == null || is(pos, "}"))
					throw new GamlSyntaxException("Missing ';' after '" + brief(first.start, tokens.get(pos - 1).end) + "'", tokens.get(pos - 1).end);
				final var x = txt(t);
				if (t.kind == 'i' && ternary == 0 && is(pos + 1, ":")) {
					keys.add(key);
					ranges.add(new int[] { from, pos });
					key = x;
					from = pos += 2;
					continue;
				}
				if (t.kind != 'p') {
					pos++;
					continue;
				}
				switch (x) {
					case ";", "<-", "->" -> {
						keys.add(key);
						ranges.add(new int[] { from, pos });
						key = x;
						from = ++pos;
						if (x.equals(";")) return build(first, keyword, keys, ranges, children, body, t.end);
					}
					case "{" -> {
						if (!opensBlock(pos)) {
							pos = skip(pos);
							continue;
						}
						keys.add(key);
						ranges.add(new int[] { from, pos });
						pos++;
						children = sequence();
						if (!is(pos, "}")) throw new GamlSyntaxException("Missing '}'", t.start);
						body = text.substring(t.end, tok(pos).start);
						return build(first, keyword, keys, ranges, children, body, tok(pos++).end);
					}
					case "(", "[" -> pos = skip(pos);
					case ")", "]" -> throw new GamlSyntaxException("Unbalanced '" + x + "'", t.start);
					default -> {
						if (x.equals("?")) ternary++;
						else if (x.equals(":") && ternary > 0) ternary--;
						pos++;
					}
				}
			}
		}

		GamlStatement build(final Token first, final String keyword, final List<String> keys, final List<int[]> ranges,
				final List<GamlStatement> children, final String body, final int end) {
			final var facets = new LinkedHashMap<String, String>();
			final int[] named = ranges.get(0);
			final int size = named[1] - named[0];
			String kw = keyword, name = null;
			if (keys.size() > 1 && "<-".equals(keys.get(1))
					&& (size == 0 || is(named[0], "[") && tokens.get(named[0]).start == first.end)) {
				// `x <- v` and `l[0] <- v` assign: the statement is a `set` of that target.
				kw = "set";
				name = excerpt(first.start, tokens.get(named[1] - 1).end);
			} else if (size > 1 && tok(named[0]).kind == 'i' && is(named[0] + 1, "(") && skip(named[0] + 1) == named[1]
					&& (keyword.equals("action") || Types.getTypeNames().contains(keyword.replaceFirst("<.*", ""))
							|| body != null && !CONTROL.contains(keyword))) {
				name = txt(tok(named[0]));
				facets.put("args", excerpt(tokens.get(named[0] + 1).end, tokens.get(named[1] - 1).start));
			} else if (size == 1 && tok(named[0]).kind == 's') {
				final var quoted = txt(tok(named[0]));
				name = quoted.substring(1, quoted.length() - 1);
			} else if (size > 0) {
				name = excerpt(tokens.get(named[0]).start, tokens.get(named[1] - 1).end);
				// `do wander` then `energy <- 1;` on the next line read as one statement named "wander energy".
				if (size > 1 && keys.contains("<-"))
					throw new GamlSyntaxException("Missing ';' after '" + brief(first.start, tokens.get(named[1] - 2).end) + "'",
							tokens.get(named[1] - 2).end);
			}
			// No statement both gives a value and opens a block: `float r <- 0.1` then `init {` lacks its ';'.
			if (body != null && (keys.contains("<-") || keys.contains("->"))) {
				final int[] last = ranges.getLast();
				final int at = tokens.get(last[1] - (last[1] - last[0] > 1 ? 2 : 1)).end;
				throw new GamlSyntaxException("Missing ';' after '" + brief(first.start, at) + "'", at);
			}
			for (int i = 1; i < keys.size(); i++) {
				final int[] range = ranges.get(i);
				final int keyAt = range[0] - (keys.get(i).length() == 2 && !Character.isLetter(keys.get(i).charAt(0)) ? 1 : 2);
				if (range[0] == range[1])
					throw new GamlSyntaxException("Facet '" + keys.get(i) + "' has no value", tokens.get(keyAt).start);
				if (facets.put(keys.get(i), excerpt(tokens.get(range[0]).start, tokens.get(range[1] - 1).end)) != null)
					throw new GamlSyntaxException("Facet '" + keys.get(i) + "' given twice (missing ';'?)", tokens.get(keyAt).start);
			}
			return new GamlStatement(kw, name, facets, children, body, first.start, end);
		}

		/** `model x` and `import "f" [as y]` end at the line end or at a ';'. */
		GamlStatement line(final Token first) {
			final var keyword = txt(first);
			final var facets = new LinkedHashMap<String, String>();
			final var named = tok(pos);
			if (named == null || named.newline || named.kind == 'p')
				throw new GamlSyntaxException("Missing name after '" + keyword + "'", first.end);
			var name = txt(named);
			if (named.kind == 's') name = name.substring(1, name.length() - 1);
			int end = tok(pos++).end;
			if (keyword.equals("import") && tok(pos) != null && !tok(pos).newline && txt(tok(pos)).equals("as")) {
				if (tok(pos + 1) == null || tok(pos + 1).newline) throw new GamlSyntaxException("Missing alias after 'as'", tok(pos).end);
				facets.put("as", txt(tok(pos + 1)));
				end = tok(pos + 1).end;
				pos += 2;
			}
			if (is(pos, ";") && !tok(pos).newline) end = tok(pos++).end;
			else if (tok(pos) != null && !tok(pos).newline && !is(pos, "}"))
				throw new GamlSyntaxException("Unexpected '" + txt(tok(pos)) + "' after '" + excerpt(first.start, end) + "'", tok(pos).start);
			return new GamlStatement(keyword, name, facets, List.of(), null, first.start, end);
		}

		/** Index of the '>' closing a generic type such as list<int> or map<string, list<int>>, or -1. */
		int generic(final int open) {
			int depth = 0;
			for (int j = open; j < tokens.size(); j++) {
				final var x = txt(tokens.get(j));
				if (x.equals("<")) depth++;
				else if (x.equals(">")) {
					if (--depth == 0) return j;
				} else if (!x.equals(",") && tokens.get(j).kind != 'i') return -1;
			}
			return -1;
		}

		/** Index after the bracket that closes the one at open. */
		int skip(final int open) {
			final var closers = new ArrayDeque<String>();
			for (int j = open; j < tokens.size(); j++) {
				final var t = tokens.get(j);
				if (t.kind != 'p') continue;
				switch (txt(t)) {
					case "(" -> closers.push(")");
					case "[" -> closers.push("]");
					case "{" -> closers.push("}");
					case ")", "]", "}" -> {
						if (!txt(t).equals(closers.pop())) throw new GamlSyntaxException("Unbalanced '" + txt(t) + "'", t.start);
						if (closers.isEmpty()) return j + 1;
					}
					// A ';' ends a statement, so it cannot stand inside parentheses or brackets.
					case ";" -> {
						if (!closers.peek().equals("}")) throw new GamlSyntaxException("Missing '" + closers.peek() + "'", tokens.get(open).start);
					}
					default -> {}
				}
			}
			throw new GamlSyntaxException("Missing '" + closers.peek() + "'", tokens.get(open).start);
		}

		/**
		 * Whether the '{' at i opens the statement's block rather than a point or a function in an expression. After a
		 * facet key, an assignment or an operator it is an expression; otherwise a block unless its content reads as a
		 * point ({1, 2}) or it is followed by what only an expression is followed by.
		 */
		boolean opensBlock(final int i) {
			final var previous = tokens.get(i - 1);
			if (previous.kind == 'p' && !Set.of(")", "]", "}").contains(txt(previous))) return false;
			final int close = skip(i) - 1;
			boolean comma = false;
			for (int j = i + 1, depth = 0; j < close; j++) {
				final var x = txt(tokens.get(j));
				if (tokens.get(j).kind != 'p') continue;
				if ("([{".contains(x)) depth++;
				else if (")]}".contains(x)) depth--;
				else if (depth == 0 && x.equals(";")) return true;
				else if (depth == 0 && x.equals(",")) comma = true;
			}
			if (comma) return false;
			final var next = tok(close + 1);
			if (next == null || is(close + 1, "}")) return true;
			return next.kind == 'i' ? !is(close + 2, ":") : next.kind != 'p';
		}

		String excerpt(final int start, final int end) { return text.substring(start, end).strip(); }

		/** The end of a statement's text for a message: that is where the ';' is missing. */
		String brief(final int start, final int end) {
			final var s = excerpt(start, end).replaceAll("\\s+", " ");
			return s.length() > 40 ? "..." + s.substring(s.length() - 37) : s;
		}
	}

	@Override
	public IParseResult parse(final Reader reader) { throw new UnsupportedOperationException("Use statements(String)"); }

	@Override
	public IParseResult parse(final ParserRule rule, final Reader reader) { throw new UnsupportedOperationException("Use statements(String)"); }

	@Override
	public IParseResult parse(final RuleCall rule, final Reader reader, final int initialLookAhead) {
		throw new UnsupportedOperationException("Use statements(String)");
	}

	@Override
	public IParseResult reparse(final IParseResult previous, final ReplaceRegion region) {
		throw new UnsupportedOperationException("Use statements(String)");
	}
}
