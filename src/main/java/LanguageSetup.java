/**
  * Default language of a new agenda, given by the language start parameter
 */
final class LanguageSetup {
	/**
	  * @param		language code, or -1 to keep the default language
	 */
	static void select(int language) {
		// The parameter is a position in languageIndices, not a language index itself.
		if (language != -1)
			LocalizedStrings.languageIndex = LocalizedStrings.languageIndices[language];
	}
}
