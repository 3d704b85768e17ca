package com.norvirex.norvirex.model

/** The pricing plans of the Pro offer (pricing-plans / pro-drawer-plan-data); the Pro screens read the fields they show. */
class InsightPricingPlanPaymentKt
