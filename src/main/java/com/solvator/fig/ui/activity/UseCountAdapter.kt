package com.solvator.fig.ui.activity

import com.solvator.fig.base.adapter.CommonSelectAdapter
import com.solvator.fig.entity.SimpleFlagEntity

/**
 * Pay amounts of ScoreExchangeAct ("N积分"), single choice; one amount always stays selected.
 */
class UseCountAdapter : CommonSelectAdapter<SimpleFlagEntity>(canNoneSelect = false)
