package com.dornebex.adapter;
