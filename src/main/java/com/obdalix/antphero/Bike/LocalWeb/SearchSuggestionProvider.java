/*
 * Stores recent search queries as suggestions under the authority given in the constructor.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
	public SearchSuggestionProvider() {
		setupSuggestions("com.obdalix.antphero.Walk.SuggestionProvider", DATABASE_MODE_QUERIES);
	}
}
