package com.quanetix.android.exams;

/**
 * An exam's progress, kept per exam id in the map Index.getExamProgMap returns.
 */
public class ExamProg {
}
