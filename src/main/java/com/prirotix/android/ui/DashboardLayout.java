package com.prirotix.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out visible children in a grid of equal cells. Each cell is at least as large as the
 * largest child, and the column count is chosen so the horizontal and vertical gaps come out as
 * close as possible.
 */
public class DashboardLayout extends ViewGroup {

	private int maxChildWidth = 0;
	private int maxChildHeight = 0;

	public DashboardLayout(Context context) {
		super(context, null);
	}

	public DashboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public DashboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Initialize max dimensions
		maxChildWidth = 0;
		maxChildHeight = 0;

		// Measure the first time to find the max dimensions of any items
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		int childWidthSpec = MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.AT_MOST);
		int numChildren = getChildCount();
		for (int i = 0; i < numChildren; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Measure the child to see how much room it needs.
				child.measure(childWidthSpec, childHeightSpec);
				maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
				maxChildHeight = Math.max(maxChildHeight,
						child.getMeasuredHeight());
			}
		}

		// Measure all of the children again using the max dimensions
		childWidthSpec = MeasureSpec.makeMeasureSpec(maxChildWidth,
				MeasureSpec.EXACTLY);
		childHeightSpec = MeasureSpec.makeMeasureSpec(maxChildHeight,
				MeasureSpec.EXACTLY);
		for (int i = 0; i < numChildren; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Do the second measurement now that we know the max
				// dimensions.
				child.measure(childWidthSpec, childHeightSpec);
			}
		}

		// Set our size
		setMeasuredDimension(resolveSize(maxChildWidth, widthMeasureSpec),
				resolveSize(maxChildHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int numChildren = getChildCount();
		int numVisibleChildren = 0;
		for (int i = 0; i < numChildren; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				numVisibleChildren++;
			}
		}
		// With no visible children there is nothing to place, and returning here also keeps rows
		// above zero for the divisions below.
		if (numVisibleChildren == 0) {
			return;
		}
		int columns = 1;
		int rows;
		int horizontalSpace;
		int verticalSpace;
		int bestSpaceDifference = Integer.MAX_VALUE;

		// Add columns while the spacing matches the natural aspect ratio of
		// the ViewGroup better than with the previous column count.
		while (true) {
			// Ceiling division of children by columns, e.g. 7 children in 3 columns gives 6 / 3 +
			// 1 = 3 rows.
			rows = (numVisibleChildren - 1) / columns + 1;
			// There is one more gap than columns, so space sits at both edges too, e.g. width 480,
			// child width 100, 3 columns gives (480 - 300) / 4 = 45.
			horizontalSpace = (width - (maxChildWidth * columns))
					/ (columns + 1);
			verticalSpace = (height - (maxChildHeight * rows))
					/ (rows + 1);

			int spaceDifference = Math.abs(verticalSpace
					- horizontalSpace);

			// Penalise grids that aren't completely filled.
			if (rows * columns != numVisibleChildren) {
				spaceDifference *= 10;
			}

			if (spaceDifference >= bestSpaceDifference) {
				// The previous column count was a better match, go back to it
				--columns;
				rows = (numVisibleChildren - 1) / columns + 1;
				horizontalSpace = (width - (maxChildWidth * columns))
						/ (columns + 1);
				verticalSpace = (height - (maxChildHeight * rows))
						/ (rows + 1);
				break;
			}
			// A single row cannot get any shorter, so adding columns would only widen the gaps.
			if (rows == 1) {
				break;
			}
			++columns;
			bestSpaceDifference = spaceDifference;
		}
		// Force horizontal/vertical space to be >= 0. This will only happen if
		// we don't
		// have enough room to fit all the elements in the grid.
		horizontalSpace = Math.max(0, horizontalSpace);
		verticalSpace = Math.max(0, verticalSpace);

		// Cells take the space left after the gaps, so they can be wider than maxChildWidth;
		// integer division drops the leftover pixels.
		int cellWidth = (width - (horizontalSpace * (columns + 1))) / columns;
		int cellHeight = (height - (verticalSpace * (rows + 1))) / rows;
		int visibleIndex = 0;
		int rowNum = 0;
		int colNum = 0;
		for (int i = 0; i < numChildren; i++) {
			View child = getChildAt(i);
			int visibility = child.getVisibility();
			if (visibility != View.GONE) {
				// Placement is row-major by order among visible children; GONE children take no
				// cell.
				rowNum = visibleIndex / columns;
				colNum = visibleIndex % columns;
				int childLeft = (colNum + 1) * horizontalSpace + colNum
						* cellWidth;
				int childTop = (rowNum + 1) * verticalSpace + rowNum
						* cellHeight;
				int childRight = childLeft + cellWidth;
				int childBottom = childTop + cellHeight;
				if (horizontalSpace == 0 && colNum == columns - 1) {
					childRight = width;
				}
				if (verticalSpace == 0 && rowNum == rows - 1) {
					childBottom = height;
				}

				child.layout(childLeft, childTop, childRight, childBottom);
				visibleIndex++;
			}
		}
	}
}
