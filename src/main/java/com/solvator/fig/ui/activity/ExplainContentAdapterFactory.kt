/*
 * Supplies a fresh ExplainContentAdapter on each invoke, wherever a no-argument function is
 * expected.
 */
package com.solvator.fig.ui.activity

internal object ExplainContentAdapterFactory : () -> ExplainContentAdapter {
  override fun invoke(): ExplainContentAdapter {
    return ExplainContentAdapter()
  }
}
