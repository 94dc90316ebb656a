package com.syvinor.analytics.android.sdk;

public final class R
{
	private R()
	{
	}

	public static final class id
	{
		public static final int analytics_tag_view_id;
		public static final int analytics_tag_view_activity;
		public static final int analytics_tag_view_fragment_name;
		public static final int analytics_tag_view_fragment_name2;
		public static final int analytics_tag_view_webview;
		public static final int analytics_tag_view_onclick_timestamp;
		public static final int analytics_tag_view_properties;
		public static final int analytics_tag_view_tree_observer_listeners;
		public static final int analytics_tag_view_webview_visual;
		public static final int analytics_tag_view_ignored;
		public static final int analytics_tag_view_value = 2131231264;

		static
		{
			analytics_tag_view_id = 2131231257;
			analytics_tag_view_activity = 2131231262;
			analytics_tag_view_fragment_name = 2131231263;
			analytics_tag_view_fragment_name2 = 2131231258;
			analytics_tag_view_webview = 2131231259;
			analytics_tag_view_onclick_timestamp = 2131231260;
			analytics_tag_view_properties = 2131231261;
			analytics_tag_view_tree_observer_listeners = 2131231265;
			analytics_tag_view_webview_visual = 2131231256;
			analytics_tag_view_ignored = 2131231255;
		}

		private id()
		{
		}
	}
}
