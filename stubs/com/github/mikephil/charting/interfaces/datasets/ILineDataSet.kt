// Stand-in for MPAndroidChart's ILineDataSet: a data set of line points.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.Entry

interface ILineDataSet : IDataSet<Entry>
