package app.core.common.data.entity;

import app.base.common.db.bean.RoundPlanEntity;

/**
 * The round plan row as the plan screens, the adapter and RoundPlanDao handle it.
 */
public class RoundPlan extends RoundPlanEntity {
}
