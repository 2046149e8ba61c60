// MathJax is not bundled with this build; formulas show as their source text.
