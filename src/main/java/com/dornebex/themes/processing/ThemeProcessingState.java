/*
 * One processing step: doAction runs it synchronously against the context, then getResult tells
 * whether it succeeded.
 */
package com.dornebex.themes.processing;

public interface ThemeProcessingState {
	public void doAction(ThemeProcessingContext context);
	public boolean getResult();
}
